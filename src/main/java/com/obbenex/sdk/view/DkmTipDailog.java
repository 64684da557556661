/*
 * Shows one message in a padded TextView dialog. setMessage both sets the content and shows it, so
 * each call replaces the text and displays the dialog.
 */
package com.obbenex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 显示一条提示的小对话框
 */
public class DkmTipDailog extends Dialog {
	public DkmTipDailog(Context context) {
		super(context);
	}

	public void setMessage(String message) {
		TextView tv = new TextView(getContext());
		tv.setPadding(48, 32, 48, 32);
		tv.setText(message);
		setContentView(tv);
		show();
	}
}

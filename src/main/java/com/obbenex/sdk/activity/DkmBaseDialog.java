/*
 * Base for SDK dialogs; it keeps the Context it was built with in mContext for subclasses'
 * resource lookups and toasts.
 */
package com.obbenex.sdk.activity;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框的基类
 */
public class DkmBaseDialog extends Dialog {
	protected Context mContext;

	public DkmBaseDialog(Context context) {
		super(context);
		mContext = context;
	}

	public DkmBaseDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
}

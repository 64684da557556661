/*
 * Shows a page in a dialog whose whole content is a WebView, held as one static instance. The
 * address and origin must be set before the first show, because the page loads once in onCreate.
 */
package com.obbenex.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * 用户协议（对话框 17）：在 WebView 里打开 setUrl 给的地址。setForm(1) 表示从手机绑定打开，返回键回到对话框 6。
 */
public class DkmRegisterService extends DkmBaseDialog {
	private static DkmRegisterService sDialog = null;

	private String mUrl = "";
	private int mForm = 0;
	private WebView mWebView;

	public DkmRegisterService(Context context) {
		super(context);
	}

	public static DkmRegisterService getInstance(Context context) {
		if (sDialog == null) {
			sDialog = new DkmRegisterService(context);
		}
		return sDialog;
	}

	/** 关闭并释放，下次打开时重新设置地址 */
	public static void DismissInstance() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setForm(int form) {
		mForm = form;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(mContext);
		setContentView(mWebView);
		// onCreate runs once per dialog instance, so a later setUrl on the same instance does not
		// reload; DismissInstance forces a fresh one.
		mWebView.loadUrl(mUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this dialog and, when opened with form 1, reopens dialog 6. Returning true
		// consumes the key, so Dialog's default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DkmDialogManager.dismiss(17);
			// mForm is still readable here because dismiss clears only the static reference, not
			// this object.
			if (mForm == 1) {
				DkmDialogManager.show(mContext, 6);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

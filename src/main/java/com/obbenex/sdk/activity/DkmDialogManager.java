/*
 * Maps dialog numbers to singleton dialogs: show builds or reuses one and shows it, and dismiss
 * closes and releases it. Unknown numbers do nothing.
 */
package com.obbenex.sdk.activity;

import android.content.Context;

/**
 * 按编号打开和关闭 SDK 的对话框：6 手机绑定，16 账号绑定，17 用户协议
 */
public class DkmDialogManager {
	/** 是否由支付流程打开的绑定 */
	public static boolean birdForPay = false;
	/** 支付流程传入的绑定结果监听 */
	public static OnBindSuccessListener mListener = null;

	public interface OnBindSuccessListener {
		void onBindSuccessListener(boolean success);
	}

	/**
	 * Reuses any existing instance, so the context matters only the first time each dialog is
	 * created.
	 */
	public static void show(Context context, int type) {
		switch (type) {
		case 6:
			DkmSaftbind.getInstance(context).show();
			break;
		case 16:
			DkmBindAccount.getInstance(context).show();
			break;
		case 17:
			DkmRegisterService.getInstance(context).show();
			break;
		default:
			break;
		}
	}

	public static void dismiss(int type) {
		switch (type) {
		case 6:
			DkmSaftbind.DismissInstance();
			break;
		case 16:
			DkmBindAccount.DismissInstance();
			break;
		case 17:
			DkmRegisterService.DismissInstance();
			break;
		default:
			break;
		}
	}
}

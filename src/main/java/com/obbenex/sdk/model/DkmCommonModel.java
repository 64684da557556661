/*
 * Requests verification codes for a phone number and runs the button's resend countdown.
 */
package com.obbenex.sdk.model;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.gamebox.plugin.callback.SimpleHttpCallback;

import java.util.TreeMap;

import org.json.JSONObject;

public class DkmCommonModel {
	/**
	 * Sixty seconds pass before the button is enabled again.
	 */
	private static final long COUNTDOWN_MILLIS = 60000;

	/**
	 * 向服务器请求验证码；成功后按钮倒计时，期间不可点击；服务器的提示用 toast 显示
	 */
	public static void getVerCode(final Activity activity, final Button button, String phone, String type) {
		dkmHttp.SdkGetVerCode(new TreeMap<String, String>(), phone, type, new SimpleHttpCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				// Captured so onFinish can restore the original label.
				final CharSequence text = button.getText();
				button.setEnabled(false);
				new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Rounds up to whole seconds: 60,000 ms left shows 60s, and 59,400 ms left
						// also shows 60s rather than 59s.
						button.setText((millisUntilFinished + 999) / 1000 + "s");
					}

					@Override
					public void onFinish() {
						button.setText(text);
						button.setEnabled(true);
					}
				}.start();
			}

			@Override
			public void onMessage(String msg) {
				// Reached only when the request fails with a message, since dkmHttp calls
				// onMessage only when the code is not 0.
				ToastUtil.showToast(activity, msg);
			}
		});
	}
}

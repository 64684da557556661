/*
 * Lets the logged-in user, identified by the uid in AkSDKConfig, set a user name and password for
 * the account. The dialog lives as one static instance until DismissInstance clears it. The bind
 * button checks both fields and sends them with the current uid. On success it logs in as that
 * account, saves it locally, shows a tip and closes through DkmDialogManager.
 */
package com.obbenex.sdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.gamebox.plugin.callback.SimpleHttpCallback;

import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.view.DkmTipDailog;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 账号绑定（对话框 16）：游客设置用户名和密码，绑定成功后以该账号登录并保存
 */
public class DkmBindAccount extends DkmBaseDialog {
	/**
	 * Kept across show calls; getInstance ignores later contexts, so the first one stays until
	 * DismissInstance.
	 */
	private static DkmBindAccount sDialog = null;

	public DkmBindAccount(Context context) {
		super(context);
	}

	public static DkmBindAccount getInstance(Context context) {
		if (sDialog == null) {
			sDialog = new DkmBindAccount(context);
		}
		return sDialog;
	}

	/**
	 * Dropping the reference makes the next getInstance build a new dialog with empty fields.
	 */
	public static void DismissInstance() {
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are found by name at runtime, so the layout must contain views named
		// et_username, et_password and btn_bind; otherwise findViewById returns null.
		setContentView(ResourcesUtil.getLayoutId(mContext, "dkmnew_bindaccount"));
		final EditText et_username = findViewById(ResourcesUtil.getViewID(mContext, "et_username"));
		final EditText et_password = findViewById(ResourcesUtil.getViewID(mContext, "et_password"));
		Button btn_bind = findViewById(ResourcesUtil.getViewID(mContext, "btn_bind"));
		btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty.
				final String userName = et_username.getText().toString().trim();
				final String password = et_password.getText().toString().trim();
				if (userName.isEmpty()) {
					ToastUtil.showToast(mContext, "请输入账号");
					return;
				}
				if (password.isEmpty()) {
					ToastUtil.showToast(mContext, "请输入密码");
					return;
				}
				// Uses AkSDKConfig.sNewUid as read at click time.
				dkmHttp.SdkBindAccount(new TreeMap<String, String>(), userName, password, AkSDKConfig.sNewUid,
						new SimpleHttpCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						// isSave true stores the account, replacing one of the same name, and
						// makes it the current user.
						DkmUserModel.parseSuccessLogin(mContext, data, userName, password, true);
						new DkmTipDailog(mContext).setMessage("绑定成功");
						// Closes this dialog; the tip is a separate dialog and stays open.
						DkmDialogManager.dismiss(16);
					}

					@Override
					public void onMessage(String msg) {
						// Called only when the bind fails with a non-empty msg, since dkmHttp
						// sends onMessage only on that path.
						ToastUtil.showToast(mContext, msg);
					}
				});
			}
		});
	}
}

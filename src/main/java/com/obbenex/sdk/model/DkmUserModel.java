/*
 * Turns a login answer into the current user, shared through AkSDKConfig, DKMPlatform and the
 * saved account list, and reads the current user back.
 */
package com.obbenex.sdk.model;

import android.content.Context;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.UserData;
import cc.sylerel.openapi.AkSDK;

import com.obbenex.sdk.DKMPlatform;

import org.json.JSONObject;

public class DkmUserModel {
	/**
	 * 登录成功：应答里的用户 id 和 token 加上给定的用户名和密码成为当前用户；isSave 为 true 时保存到本地账号列表
	 * （替换同名账号）；最后把登录成功交给各插件。
	 */
	public static void parseSuccessLogin(Context context, JSONObject data, String userName, String password, boolean isSave) {
		// A missing user_id or token becomes an empty string, not null.
		UserData user = new UserData(userName, password, data.optString("user_id"), data.optString("token"));
		// Set before the plugins are told, so loginSuccess hooks and event reports see the new
		// uid.
		AkSDKConfig.sNewUid = user.getUserId();
		DKMPlatform.getInstance().setUserData(user);
		if (isSave) {
			AppUtil.saveUserData(context, user);
		}
		// Reloaded even when isSave is false, so the cache mirrors what preferences hold.
		DKMPlatform.getInstance().setmAllUsers(AppUtil.getAllUserData(context));
		// Passes the raw answer on, not the UserData.
		AkSDK.getInstance().loginSuccess(data);
	}

	public static UserData getLoginUserInfo() {
		return DKMPlatform.getInstance().getUserData();
	}
}

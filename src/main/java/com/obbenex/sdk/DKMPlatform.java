/*
 * Process-wide holder of the current user and the cached account list, both null until set.
 * DkmUserModel fills both on each successful login.
 */
package com.obbenex.sdk;

import cc.sylerel.framework.util.UserData;

import java.util.ArrayList;

/**
 * 当前登录的用户，以及缓存的账号列表（登录前为 null）
 */
public class DKMPlatform {
	private static final DKMPlatform INSTANCE = new DKMPlatform();

	private UserData mUserData;
	/**
	 * Replaced after each login with a list freshly reloaded from preferences, not updated in
	 * place.
	 */
	private ArrayList<UserData> mAllUsers;

	public static DKMPlatform getInstance() {
		return INSTANCE;
	}

	public UserData getUserData() {
		return mUserData;
	}

	public void setUserData(UserData userData) {
		mUserData = userData;
	}

	public ArrayList<UserData> getmAllUsers() {
		return mAllUsers;
	}

	public void setmAllUsers(ArrayList<UserData> allUsers) {
		mAllUsers = allUsers;
	}
}

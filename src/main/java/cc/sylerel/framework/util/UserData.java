/*
 * Immutable once built: every field is final and set only by the constructor. AppUtil persists it
 * as JSON, and DkmUserModel builds the current user from a login answer.
 */
package cc.sylerel.framework.util;

/**
 * 一个账号：用户名、密码、用户 id 和 SDK token
 */
public class UserData {
    private final String userName;
    private final String password;
    private final String userId;
    private final String sdkToken;

    public UserData(String userName, String password, String userId, String sdkToken) {
        this.userName = userName;
        this.password = password;
        this.userId = userId;
        this.sdkToken = sdkToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }

    public String getSdkToken() {
        return sdkToken;
    }
}

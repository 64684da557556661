/*
 * Holds the logged-in user id as shared static state, empty until a login sets it.
 */
package cc.sylerel.framework;

public class AkSDKConfig {
    /** 当前登录用户的 id，登录成功时设置 */
    public static String sNewUid = "";
}

/*
 * Base for SDK plugins. AkSDK forwards init data, login success and logout to each registered
 * plugin through these hooks, which do nothing unless overridden.
 */
package cc.sylerel.framework.plugin;

import org.json.JSONObject;

/**
 * SDK 插件的基类：各个钩子默认什么都不做
 */
public abstract class IPublicPlugin {
    public void initSuccessData(JSONObject jsObj) {
    }

    public void login() {
    }

    public void loginSuccess(JSONObject jsonObject) {
    }

    public void logout() {
    }
}

/*
 * Connects the game box shortcut to the login lifecycle: a successful login fetches a fresh
 * config, and logout re-checks the cached config with trigger type "2".
 */
package cc.sylerel.gamebox.plugin;

import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.gamebox.plugin.manager.GameBoxManager;

import org.json.JSONObject;

public class GameBoxPlugin extends IPublicPlugin {
    @Override
    public void login() {
        super.login();
    }

    @Override
    public void loginSuccess(JSONObject jsonObject) {
        super.loginSuccess(jsonObject);
        // 登录成功时获取游戏盒子配置
        GameBoxManager.INST().request();
    }

    @Override
    public void logout() {
        super.logout();
        // Uses trigger type "2", so a shortcut is only created if the cached config's trigger_type
        // is also "2".
        GameBoxManager.INST().check("2");
    }
}

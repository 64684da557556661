/*
 * Single entry point that holds the game's Activity and the plugin list, and fans SDK events out
 * to the plugins. init must run first: it stores the activity, passes on its Application,
 * registers the emulator checker and game box plugins, and sends the server init request. When
 * that request succeeds, each plugin receives the answer's data. loginSuccess and logout forward
 * to the plugins in registration order.
 */
package cc.sylerel.openapi;

import android.app.Activity;

import cc.sylerel.emulatorchecker.plugin.ProxyEmulatorCheckerPlugin;
import cc.sylerel.framework.plugin.IPublicPlugin;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.gamebox.plugin.GameBoxPlugin;
import cc.sylerel.gamebox.plugin.callback.SimpleHttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class AkSDK {
    private static final AkSDK INSTANCE = new AkSDK();

    private Activity mActivity;
    /**
     * Starts empty, so loginSuccess or logout before init reach no plugin.
     */
    private final List<IPublicPlugin> mPlugins = new ArrayList<IPublicPlugin>();

    public static AkSDK getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 保存游戏的 Activity，创建各插件，请求服务器初始化，成功后把数据交给每个插件
     */
    public void init(Activity activity) {
        mActivity = activity;
        x.setApp(activity.getApplication());
        // Clearing first means a repeated init does not register the plugins twice.
        mPlugins.clear();
        mPlugins.add(new ProxyEmulatorCheckerPlugin());
        mPlugins.add(new GameBoxPlugin());
        // Sends no parameters of its own. onSuccess runs on the main thread; on failure the
        // plugins never receive init data.
        dkmHttp.SdkInit(new TreeMap<String, String>(), new SimpleHttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                for (IPublicPlugin plugin : mPlugins) {
                    plugin.initSuccessData(data);
                }
            }
        });
    }

    public void loginSuccess(JSONObject data) {
        for (IPublicPlugin plugin : mPlugins) {
            plugin.loginSuccess(data);
        }
    }

    public void logout() {
        for (IPublicPlugin plugin : mPlugins) {
            plugin.logout();
        }
    }
}

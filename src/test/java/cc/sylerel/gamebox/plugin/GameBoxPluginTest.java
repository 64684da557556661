/*
 * Drives the game box plugin end to end under Robolectric against SdkServer. A login fetches the
 * box config, caches its icon in a file named by the MD5 of the icon URL, and pins a shortcut to
 * the box link. Other cases cover trigger type 2 delaying the shortcut until logout, a config with
 * no icon, a failed icon download falling back to the app icon, and a second login that pins
 * nothing again.
 */
package cc.sylerel.gamebox.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import cc.sylerel.framework.util.CommonUtils;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.gamebox.plugin.manager.GameBoxManager;
import cc.sylerel.openapi.AkSDK;

import com.obbenex.sdk.model.DkmUserModel;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowShortcutManager;

import sdkserver.Game;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameBoxPluginTest {
    /**
     * The data string expected on the pinned shortcut's intent.
     */
    private static final String BOX_URL = "https://gamebox.example/";
    private Activity activity;
    private ShortcutManager shortcuts;

    @Before
    public void setUp() throws Exception {
        // GameBoxManager keeps the Application of its first use: each test starts a new one.
        Field instance = GameBoxManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Must happen before Game.start, so the manager is built again for this test's activity.
        instance.set(null, null);
        activity = Game.start();
        shortcuts = activity.getSystemService(ShortcutManager.class);
    }

    private void loginAndWaitForShortcut() throws Exception {
        // parseSuccessLogin reads only user_id and token; u1 is the user_id the /box request is
        // later checked for.
        JSONObject data = new JSONObject().put("user_id", "u1").put("token", "t1");
        DkmUserModel.parseSuccessLogin(activity, data, "alice", "secret", true);
        // Waits on both the pinned shortcut and the create event, since both come from
        // asynchronous work.
        Game.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty() && Game.event("game_box_create") != null);
    }

    private File cachedIcon() {
        // The expected cache file is the MD5 hex of the icon's full URL, inside the app directory
        // gameBoxDir.
        String iconUrl = dkmHttp.SdkOpenUrl(null, null, "icon.png");
        return new File(activity.getDir("gameBoxDir", 0), CommonUtils.getMd5Str(iconUrl));
    }

    private int shortcutColor() {
        // Compares icons by a colour taken from the shortcut's drawable, which tells the
        // downloaded icon from the app icon.
        return Game.color(shortcuts.getPinnedShortcuts().get(0).getIcon().loadDrawable(activity));
    }

    @Test
    public void loginSuccessAddsTheBoxShortcutWithTheDownloadedIcon() throws Exception {
        loginAndWaitForShortcut();
        assertNotNull(Game.request("/box", "user_id", "u1"));
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("游戏盒子", shortcut.getShortLabel());
        assertEquals(BOX_URL, shortcut.getIntent().getDataString());
        assertEquals(0xFF00838F, shortcutColor());
        assertTrue(cachedIcon().exists());
    }

    @Test
    public void theBroadcastForTheUrlStopsTheShortcutBeingAddedAgain() throws Exception {
        loginAndWaitForShortcut();
        // Clears pinned shortcuts and recorded requests so the second round starts from nothing.
        ShadowShortcutManager.reset();
        SdkServer.requests.clear();
        // Calls the plugins directly with an empty answer, without a new user.
        AkSDK.getInstance().loginSuccess(new JSONObject());
        Game.waitFor(() -> Game.event("game_box_create") != null);
        // Once the event has arrived, no shortcut may have been pinned again.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
    }

    @Test
    public void aTriggerTwoConfigAddsTheShortcutAtLogoutOnly() throws Exception {
        // Changed before login so the config fetched at login carries trigger type 2.
        SdkServer.box.put("trigger_type", "2");
        DkmUserModel.parseSuccessLogin(activity, new JSONObject().put("user_id", "u2"), "bob", "pw", true);
        // The cached icon shows the config was handled; the sleep and the always-true wait then
        // give pending work time to run before checking that nothing was pinned.
        Game.waitFor(() -> cachedIcon().exists());
        Thread.sleep(100);
        Game.waitFor(() -> true);
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
        // Under this trigger type, logout is what pins the shortcut.
        AkSDK.getInstance().logout();
        Game.waitFor(() -> !shortcuts.getPinnedShortcuts().isEmpty());
        assertEquals(BOX_URL, shortcuts.getPinnedShortcuts().get(0).getIntent().getDataString());
    }

    @Test
    public void aConfigWithoutAnIconStillAddsTheShortcut() throws Exception {
        // Without an icon field there is nothing to download; the test passes once the wait in
        // loginAndWaitForShortcut completes.
        SdkServer.box.remove("box_icon");
        loginAndWaitForShortcut();
    }

    @Test
    public void aFailedIconDownloadFallsBackToTheAppIcon() throws Exception {
        // A port on the stand-in's host that nothing listens on: the download fails.
        int closedPort;
        // try-with-resources closes the socket before use, so connections to that port are
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Same host as the server address, so only the port differs.
        String host = Uri.parse(dkmHttp.SdkOpenUrl(null, null, "")).getHost();
        SdkServer.box.put("box_icon", "http://" + host + ":" + closedPort + "/icon.png");
        loginAndWaitForShortcut();
        // The shortcut's colour must match that of the app icon resource dkm_app_icon.
        assertEquals(Game.color(activity, "dkm_app_icon"), shortcutColor());
    }
}

/*
 * Fetches a game box config after login, caches it in private preferences, and turns it into a
 * home-screen shortcut that opens the configured URL. request() fetches the config, and dispatch()
 * normalizes it, stores it as JSON and, when box_toggle is "1", starts a Task; check() later
 * replays the stored copy. A Task gets the icon and passes the bean to mHandler on the main
 * thread. mHandler adds the shortcut only if trigger_type equals mCurrentTriggerType and the
 * launcher lists no shortcut with that name. On Android O and later, a receiver records each
 * pinned URL in the same preferences.
 */
package cc.sylerel.gamebox.plugin.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AppInfo;
import cc.sylerel.framework.util.CommonUtils;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.gamebox.plugin.bean.GameBoxBean;
import cc.sylerel.gamebox.plugin.callback.SimpleHttpCallback;
import cc.sylerel.publicclass.dkm.event.DkmUpdataEventCls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GameBoxManager {
    /**
     * Broadcast action used both by the PendingIntent given to requestPinShortcut and by the
     * receiver's filter, so the two must stay equal.
     */
    private static final String ACTION = "gameBoxAction";
    /**
     * Preference key under which dispatch() stores the config JSON and check() reads it back.
     */
    private static final String GAMEBOX_BEAN = "gameBoxBean";
    private static GameBoxManager instance = null;

    private SharedPreferences mSharedPreferences;
    private BroadcastReceiver mReceiver = null;
    /**
     * Read by mHandler when a message is handled, not when the Task is created. request() sets it
     * to "1" and check() sets it to its argument.
     */
    private String mCurrentTriggerType = "1";

    private GameBoxManager() {
        if (mSharedPreferences == null) {
            mSharedPreferences = x.app().getSharedPreferences("gameBoxConfig", Context.MODE_PRIVATE);
        }
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String url = intent.getStringExtra("url");
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean(url, true);
                    editor.apply();

                }
            };
            // Registered once, on the application context, when the instance is created. The
            // system sends ACTION with the url extra after a pin succeeds, and the receiver marks
            // that URL as true so addShortcut skips it next time.
            x.app().registerReceiver(mReceiver, new IntentFilter(ACTION));
        }
    }

    /**
     * Creates the single instance lazily on first use, so the receiver is registered only once per
     * process.
     */
    public static GameBoxManager INST() {
        if (instance == null) {
            synchronized (GameBoxManager.class) {
                if (instance == null) {
                    instance = new GameBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * 1:登录成功的时候触发 2:登出的时候触发
     */
    public void check(String type) {
        mCurrentTriggerType = type;
        // An empty string means nothing has been stored yet, for example before any request()
        // reply, in which case nothing happens.
        String jsonStr = mSharedPreferences.getString(GAMEBOX_BEAN, "");
        if (!TextUtils.isEmpty(jsonStr)) {
            GameBoxBean gameBoxBean = GameBoxBean.getInstance(jsonStr);
            String toggle = gameBoxBean.getBox_toggle();
            if ("1".equals(toggle)) {
                new Task(gameBoxBean).execute();
            }
        }
    }


    /**
     * Does one icon-to-shortcut run for a bean: it loads the icon from the cache or the network,
     * attaches it as the bean's bitmap, then posts the bean to mHandler.
     */
    private class Task {
        private GameBoxBean gameBoxBean;
        private File gameBoxDir;
        private File file;

        Task(GameBoxBean gameBoxBean) {
            this.gameBoxBean = gameBoxBean;
            gameBoxDir = x.app().getDir("gameBoxDir", Context.MODE_PRIVATE);
            gameBoxDir.mkdirs();
            // The cache file name is derived from the icon URL, so a changed URL makes a new
            // download, while the same URL reuses the saved PNG.
            String fileName = CommonUtils.getMd5Str(gameBoxBean.getIconUrl());
            file = new File(gameBoxDir, fileName);
        }

        private void sendMessage(GameBoxBean gameBoxBean) {
            Message message = Message.obtain();
            message.obj = gameBoxBean;
            mHandler.sendMessage(message);
        }

        public void execute() {
            // Downloads only when nothing is cached and there is a URL. With an empty icon URL,
            // the else branch tries decodeFile, which gives null when no file exists, and mHandler
            // then uses the app icon.
            if (!file.exists() && !TextUtils.isEmpty(gameBoxBean.getIconUrl())) {
                OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(8, TimeUnit.SECONDS).writeTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build();
                Request request = new Request.Builder().url(gameBoxBean.getIconUrl()).build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 没有网络的时候 还是可以创建一个默认的快捷方式
                        gameBoxBean.setBitmap(null);
                        sendMessage(gameBoxBean);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Undecodable bytes give a null bitmap: nothing is saved, and the shortcut
                        // falls back to the app icon.
                        byte[] bytes = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            } finally {
                                fos.close();
                            }
                        }
                        gameBoxBean.setBitmap(bitmap);
                        sendMessage(gameBoxBean);
                    }
                });
            } else {
                // Also reached when the file exists. Decoding here avoids a network call on every
                // check().
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                gameBoxBean.setBitmap(bitmap);
                sendMessage(gameBoxBean);
            }
        }
    }

    /**
     * Bound to the main looper, so shortcut creation always runs on the UI thread whichever thread
     * the OkHttp callback used.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameBoxBean gameBoxBean = (GameBoxBean) msg.obj;
            String url = gameBoxBean.getUrl();
            String name = gameBoxBean.getName();
            String trigger_type = gameBoxBean.getTrigger_type();
            Bitmap bitmap = gameBoxBean.getBitmap();
            if (null == bitmap) {
                // Assumes AppInfo.getAppIcon() returns a BitmapDrawable; any other drawable type
                // would fail the cast.
                bitmap = ((BitmapDrawable) AppInfo.getAppIcon()).getBitmap();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both conditions are needed. For example, a bean with trigger_type "2" produced
            // during request() (which sets "1") is ignored, but the same bean replayed by
            // check("2") proceeds.
            if (mCurrentTriggerType.equals(trigger_type) && !isAddShortCut(x.app(), name)) {
                // 上报事件
                DkmUpdataEventCls.trackEvent("game_box_create", null);

                addShortcut(x.app(), name, bitmap, intent, url);

            }
        }
    };

    /**
     * Chooses the shortcut mechanism by API level: the launcher INSTALL_SHORTCUT broadcast before
     * O, and ShortcutManager pinning from O onward.
     */
    private void addShortcut(Context ctx, String name, Bitmap bitmap, Intent intent,
                             String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            shortcut.putExtra("duplicate", false); // 不允许重复创建
            // 大小 128*128
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, scaledBitmap);
            // 设置关联程序
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // 发送广播
            try {
                ctx.sendBroadcast(shortcut);
            } catch (Exception e) {
                // 失败时改用应用图标重试
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(ctx.getResources(),
                        AppInfo.getAppIconId()));
                ctx.sendBroadcast(shortcut);
            }
        } else {
            // Keyed by URL, the same key the receiver writes after a successful pin, so an already
            // pinned URL is never requested again.
            boolean shortCutWasAlreadyAdded = mSharedPreferences.getBoolean(url, false);
            if (!shortCutWasAlreadyAdded) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, true);
                Icon icon = Icon.createWithBitmap(scaledBitmap);
                ShortcutManager shortcutManager = ctx.getSystemService(ShortcutManager.class);
                // The URL doubles as the shortcut id, so one shortcut exists per configured URL.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(ctx, url)
                        .setShortLabel(name).setLongLabel(name).setIcon(icon).setIntent(intent)
                        .build();
                Intent added = new Intent(ACTION).putExtra("url", url);
                // The launcher fires this PendingIntent only after the user accepts the pin, so
                // the receiver records only pins that actually happened.
                shortcutManager.requestPinShortcut(shortcut, PendingIntent.getBroadcast(ctx, 0, added, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            }
        }

    }

    /**
     * Looks the name up in the launcher's favorites table. A null cursor, no rows or any exception
     * all mean false, so a failed query never blocks shortcut creation.
     */
    private boolean isAddShortCut(Context context, String name) {
        boolean isInstallShortcut = false;
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor c = cr.query(getUriFromLauncher(x.app()), new String[]{"title",},
                    "title=?", new String[]{name}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            isInstallShortcut = false;
        }
        return isInstallShortcut;
    }

    private String getAuthorityFromPermissionDefault(Context context) {
        return getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Builds the favorites URI. It first looks for a provider guarded by the generic launcher
     * READ_SETTINGS permission, then for one guarded by "<homePackage>.permission.READ_SETTINGS".
     * If neither is found, it uses an authority chosen by SDK level. Example: home package p.q
     * with no generic match looks up p.q.permission.READ_SETTINGS.
     */
    private Uri getUriFromLauncher(Context context) {
        StringBuilder uriStrBuilder = new StringBuilder();
        String authority = getAuthorityFromPermissionDefault(context);
        if (authority == null || authority.trim().equals("")) {
            authority = getAuthorityFromPermission(context, getCurrentLauncherPackageName(context) + ".permission.READ_SETTINGS");
        }
        uriStrBuilder.append("content://");
        if (TextUtils.isEmpty(authority)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                uriStrBuilder.append("com.android.launcher.settings");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {    //4.4以下
                uriStrBuilder.append("com.android.launcher2.settings");
            } else  //4.4以及以上
            {
                uriStrBuilder.append("com.android.launcher3.settings");
            }
        } else {
            uriStrBuilder.append(authority);
        }
        // The query always targets the favorites table, whichever authority was chosen.
        uriStrBuilder.append("/favorites?notify=true");
        return Uri.parse(uriStrBuilder.toString());
    }

    private String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        // Returning "" makes the second lookup search for ".permission.READ_SETTINGS", which
        // normally matches nothing, so the SDK-level fallback applies.
        if (res == null || res.activityInfo == null) {
            // no home activity resolved
            return "";
        }
        return res.activityInfo.packageName;
    }

    /**
     * Scans every installed package's providers and returns the authority of the first one whose
     * read or write permission equals the given string, or "" if there is none.
     */
    private String getAuthorityFromPermission(Context context, String permission) {
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo pack : packs) {
            ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo providerInfo : providers) {
                    if (permission.equals(providerInfo.readPermission))
                        return providerInfo.authority;
                    if (permission.equals(providerInfo.writePermission))
                        return providerInfo.authority;
                }
            }
        }
        return "";
    }

    /**
     * Turns a server reply into a stored bean. Missing keys take defaults. If a getString throws,
     * the remaining fields keep their initial values, which are the same defaults.
     */
    private void dispatch(JSONObject jsonObject) {
        AKLogUtil.i("GameBox: " + jsonObject);
        String url = "";
        String iconUrl = "";
        String name = "";
        String toggle = "0";
        String trigger_type = "1";
        try {
            if (jsonObject.has("box_url")) {
                url = jsonObject.getString("box_url");
            } else {
                // A fixed default address is used when the reply has no box_url.
                url = "http://gamebox.example";
            }
            if (jsonObject.has("box_icon")) {
                iconUrl = jsonObject.getString("box_icon");
            } else {
                iconUrl = "";
            }
            if (jsonObject.has("box_name")) {
                name = jsonObject.getString("box_name");
            } else {
                name = AppInfo.getAppName();
            }
            if (jsonObject.has("box_toggle")) {
                toggle = jsonObject.getString("box_toggle");
            } else {
                toggle = "0";
            }
            if (jsonObject.has("trigger_type")) {
                trigger_type = jsonObject.getString("trigger_type");
            } else {
                trigger_type = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Literal "null" strings, as JSON may give for null values, are treated as missing: the
        // name becomes the app name, the trigger becomes "1" and the toggle becomes "0".
        if (TextUtils.isEmpty(name) || name.equalsIgnoreCase("null")) {
            name = AppInfo.getAppName();
        }
        if (TextUtils.isEmpty(trigger_type) || trigger_type.equalsIgnoreCase("null")) {
            trigger_type = "1";
        }
        if (TextUtils.isEmpty(toggle) || toggle.equalsIgnoreCase("null")) {
            toggle = "0";
        }
        GameBoxBean gameBoxBean = new GameBoxBean();
        gameBoxBean.setUrl(url);
        gameBoxBean.setIconUrl(iconUrl);
        gameBoxBean.setName(name);
        gameBoxBean.setBox_toggle(toggle);
        gameBoxBean.setTrigger_type(trigger_type);
        // Stored before the toggle test, so a reply with toggle "0" replaces any earlier config
        // and makes later check() calls do nothing.
        mSharedPreferences.edit().putString(GAMEBOX_BEAN, gameBoxBean.toJson()).apply();
        if ("1".equals(toggle)) {
            // 获取了新的配置，立即异步下载图标并创建快捷方式
            new Task(gameBoxBean).execute();
        }
    }

    /**
     * 请求网络 获取游戏盒子配置 然后存本地
     */
    public void request() {
        // Resets the trigger so shortcuts created from this reply must have trigger_type "1".
        mCurrentTriggerType = "1";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("user_id", AkSDKConfig.sNewUid);
        dkmHttp.SdkGetBoxInfo(params, new SimpleHttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                dispatch(jsonObject);
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                super.onFail(jsonObject);
                // Failure replies also go through dispatch(). A failure payload without box_toggle
                // is stored with toggle "0", which turns off the shortcut until a later successful
                // reply.
                dispatch(jsonObject);
            }
        });
    }
}

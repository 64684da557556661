// Stand-in for the outside framework's x holder: keeps the Application the SDK runs in (set by AkSDK.init).
package cc.sylerel.framework.utils;

import android.app.Application;

public final class x {
    private static Application sApp;

    public static Application app() {
        return sApp;
    }

    public static void setApp(Application app) {
        sApp = app;
    }
}

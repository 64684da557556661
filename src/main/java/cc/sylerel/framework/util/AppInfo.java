/*
 * Reads the host app's icon drawable, icon resource id and label from its application info and
 * package manager.
 */
package cc.sylerel.framework.util;

import android.graphics.drawable.Drawable;

import cc.sylerel.framework.utils.x;

public class AppInfo {
    public static Drawable getAppIcon() {
        return x.app().getApplicationInfo().loadIcon(x.app().getPackageManager());
    }

    public static int getAppIconId() {
        // PackageItemInfo.icon is 0 when the app declares no icon.
        return x.app().getApplicationInfo().icon;
    }

    public static String getAppName() {
        return x.app().getApplicationInfo().loadLabel(x.app().getPackageManager()).toString();
    }
}

/*
 * Looks up resource ids at runtime by name and type in the calling context's own package.
 */
package cc.sylerel.framework.util;

import android.content.Context;

/**
 * 按名字查找 SDK 的资源 id
 */
public class ResourcesUtil {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so a name missing
     * from the package yields 0 rather than an exception.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

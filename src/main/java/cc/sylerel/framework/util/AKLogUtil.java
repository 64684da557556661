/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package cc.sylerel.framework.util;

import android.util.Log;

public class AKLogUtil {
    private static final String TAG = "AKSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

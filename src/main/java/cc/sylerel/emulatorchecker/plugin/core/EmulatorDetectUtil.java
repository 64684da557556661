/*
 * Reports whether the device looks like an emulator by matching fixed markers against the
 * android.os.Build fields.
 */
package cc.sylerel.emulatorchecker.plugin.core;

import android.os.Build;

public class EmulatorDetectUtil {
    /**
     * 根据设备的 Build 信息判断是否模拟器
     */
    public static boolean isEmulator() {
        // Any single match returns true. Only FINGERPRINT is checked as a prefix; the rest match a
        // case-sensitive substring anywhere, so a HARDWARE of ranchu alone is enough.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}

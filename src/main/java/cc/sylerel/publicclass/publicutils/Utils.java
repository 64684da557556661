/*
 * Classifies phone input: "13800000000" gives 1, "1380" gives 0, and null or "" gives -1.
 */
package cc.sylerel.publicclass.publicutils;

import android.text.TextUtils;

public class Utils {
    /**
     * -1：为空；1：有效的手机号码（1 开头的 11 位数字）；0：其他
     */
    public static int getPhoneStatus(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return -1;
        }
        // matches requires the whole string to fit, so spaces or a country prefix give 0.
        return phone.matches("1\\d{10}") ? 1 : 0;
    }
}

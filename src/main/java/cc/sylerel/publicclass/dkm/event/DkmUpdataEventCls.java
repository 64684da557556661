/*
 * Reports a named event to the server by adding the event name and the current user id to a copy
 * of the caller's parameters; the answer is ignored.
 */
package cc.sylerel.publicclass.dkm.event;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.dkmHttp;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 事件上报：事件名、参数和当前用户 id 发给服务器
 */
public class DkmUpdataEventCls {
    public static void trackEvent(String eventName, SortedMap<String, String> sdkParam) {
        trackEventForParam(eventName, sdkParam);
    }

    public static void trackEventForParam(String eventName, SortedMap<String, String> sdkParam) {
        // Copies into a new map so the puts below leave the caller's map unchanged.
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (sdkParam != null) {
            params.putAll(sdkParam);
        }
        // Put after the copy, so an event or user_id key in sdkParam is overwritten.
        params.put("event", eventName);
        params.put("user_id", AkSDKConfig.sNewUid);
        // A null callback means the server's answer, success or failure, is dropped.
        dkmHttp.SdkUpdataEvent(params, null);
    }
}

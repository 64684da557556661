/*
 * Sends every SDK call as an asynchronous GET to the configured server address plus an endpoint
 * name, with the parameters as the query string, through one shared OkHttp client. Answers are
 * parsed as JSON and handed to the callback on the main thread, where a code of 0 means success.
 * The public methods add their fields to the caller's map before the URL is built, so that map is
 * changed in place.
 */
package cc.sylerel.framework.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 服务器接口：服务器地址 + 接口名，带上参数；应答为 JSON {code, msg, data}
 */
public class dkmHttp {
    /** code 为 0 时 onSuccess(data)；否则先 onMessage(msg)（有 msg 时）再 onFail(应答)，网络失败时应答为 null；最后 onComplete */
    public interface HttpCallback {
        void onSuccess(JSONObject data);

        void onFail(JSONObject answer);

        void onMessage(String msg);

        void onComplete();
    }

    /**
     * One client for all requests; newBuilder starts from the defaults and sets both connect and
     * read timeouts to 8 seconds.
     */
    private static final OkHttpClient sClient = new OkHttpClient().newBuilder()
            .connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build();

    public static void SdkInit(SortedMap<String, String> params, HttpCallback callback) {
        request("init", params, callback);
    }

    public static void SdkUpdataEvent(SortedMap<String, String> params, HttpCallback callback) {
        request("event", params, callback);
    }

    public static void SdkGetBoxInfo(TreeMap<String, String> params, HttpCallback callback) {
        request("box", params, callback);
    }

    public static void SdkGetVerCode(SortedMap<String, String> params, String phone, String type, HttpCallback callback) {
        // Puts into the caller's map, overwriting any phone or type it already held; the other
        // methods below do the same with their fields.
        params.put("phone", phone);
        params.put("type", type);
        request("code", params, callback);
    }

    public static void SdkGuestBindPhoneV4(SortedMap<String, String> params, String phone, String code, HttpCallback callback) {
        params.put("phone", phone);
        params.put("code", code);
        request("guest_bind", params, callback);
    }

    public static void SdkBindPhoneExt(SortedMap<String, String> params, String phone, String code, String userId,
                                       String token, HttpCallback callback) {
        params.put("phone", phone);
        params.put("code", code);
        params.put("user_id", userId);
        params.put("token", token);
        request("bind_ext", params, callback);
    }

    public static void SdkBindAccount(SortedMap<String, String> params, String userName, String password, String userId,
                                      HttpCallback callback) {
        params.put("user_name", userName);
        params.put("password", password);
        params.put("user_id", userId);
        request("account_bind", params, callback);
    }

    /** 页面地址：服务器地址 + 页面路径，不发请求 */
    public static String SdkOpenUrl(String context, String params, String page) {
        return PlatformConfig.getInstance().getData("server", "") + page;
    }

    private static void request(String endpoint, SortedMap<String, String> params, final HttpCallback callback) {
        // Keys come out in the map's sorted order, each key and value percent-encoded and a null
        // value sent as empty, with a trailing & after the last pair. {a=1, b=x y} gives
        // init?a=1&b=x%20y&.
        StringBuilder url = new StringBuilder(SdkOpenUrl(null, null, endpoint)).append('?');
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(param.getValue() == null ? "" : param.getValue())).append('&');
        }
        // enqueue returns at once and OkHttp runs its callbacks on its own threads, which is why
        // deliver moves the results to the main thread.
        sClient.newCall(new Request.Builder().url(url.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AKLogUtil.i("dkmHttp: " + e);
                // A network failure reaches the callback as a null answer.
                deliver(null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject answer = null;
                try {
                    // A body that is not a JSON object is logged and delivered as null, just like
                    // a network failure.
                    answer = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    AKLogUtil.i("dkmHttp: " + e);
                }
                deliver(answer, callback);
            }
        });
    }

    /** 回调在主线程 */
    private static void deliver(final JSONObject answer, final HttpCallback callback) {
        // A null callback, as passed by event reports, drops the answer.
        if (callback == null) {
            return;
        }
        // Posting to the main Looper lets callbacks touch views and show toasts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing code counts as -1, so only an explicit 0 is success. A missing or
                // non-object data gives onSuccess an empty object, never null.
                if (answer != null && answer.optInt("code", -1) == 0) {
                    JSONObject data = answer.optJSONObject("data");
                    callback.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    // onMessage fires only for a non-empty msg, and only on the failure path;
                    // onFail still gets the raw answer, or null when there was none.
                    String msg = answer == null ? "" : answer.optString("msg");
                    if (!msg.isEmpty()) {
                        callback.onMessage(msg);
                    }
                    callback.onFail(answer);
                }
                // Runs after either branch, as the last call for each request.
                callback.onComplete();
            }
        });
    }
}

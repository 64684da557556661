/*
 * Keeps saved accounts as one JSON array string in the private dkm_users preferences. Reads
 * rebuild UserData objects from it. A save rewrites the whole array with the new account first and
 * drops any older entry with the same user name.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存的账号列表（SharedPreferences 里的 JSON 数组）
 */
public class AppUtil {
    private static final String PREFS = "dkm_users";
    private static final String KEY_USERS = "users";

    /**
     * Returns an empty list when nothing is saved, because the default is "[]". On malformed JSON
     * it logs and returns the entries parsed before the error. Missing keys become empty strings
     * through optString.
     */
    public static ArrayList<UserData> getAllUserData(Context context) {
        ArrayList<UserData> users = new ArrayList<UserData>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY_USERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject user = array.getJSONObject(i);
                users.add(new UserData(user.optString("name"), user.optString("password"),
                        user.optString("uid"), user.optString("token")));
            }
        } catch (JSONException e) {
            AKLogUtil.i("AppUtil: " + e);
        }
        return users;
    }

    /** 保存账号，同名的旧账号被替换 */
    public static void saveUserData(Context context, UserData userData) {
        // Builds a fresh array with the new account at index 0, followed by the stored ones in
        // their order minus any with the same name. Saving bob over [alice, bob] yields [bob,
        // alice].
        JSONArray array = new JSONArray();
        try {
            array.put(toJson(userData));
            for (UserData user : getAllUserData(context)) {
                if (!user.getUserName().equals(userData.getUserName())) {
                    array.put(toJson(user));
                }
            }
        } catch (JSONException e) {
            AKLogUtil.i("AppUtil: " + e);
        }
        // Written even if an exception stopped the loop, so the stored list then holds only the
        // entries put so far. apply writes asynchronously.
        prefs(context).edit().putString(KEY_USERS, array.toString()).apply();
    }

    /**
     * Uses the same keys that getAllUserData reads back.
     */
    private static JSONObject toJson(UserData user) throws JSONException {
        return new JSONObject().put("name", user.getUserName()).put("password", user.getPassword())
                .put("uid", user.getUserId()).put("token", user.getSdkToken());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

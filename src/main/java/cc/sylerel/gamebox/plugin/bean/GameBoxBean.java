/*
 * Holds one game box configuration (link, icon address, name, toggle and trigger type) plus a
 * bitmap for the loaded icon. getInstance parses the five values from a JSON string and toJson
 * writes the same five keys back, so a bean round-trips through a string. The bitmap is never part
 * of the JSON.
 */
package cc.sylerel.gamebox.plugin.bean;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBoxBean {
    private String url;
    private String iconUrl;
    private String name;
    private String box_toggle;
    private String trigger_type;
    /**
     * The loaded icon image, set by callers and left out of toJson.
     */
    private Bitmap bitmap;

    /**
     * Always returns a bean. On malformed JSON the error is printed and all fields stay null,
     * while keys missing from valid JSON become empty strings through optString.
     */
    public static GameBoxBean getInstance(String jsonStr) {
        GameBoxBean bean = new GameBoxBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            bean.url = json.optString("url");
            bean.iconUrl = json.optString("iconUrl");
            bean.name = json.optString("name");
            bean.box_toggle = json.optString("box_toggle");
            bean.trigger_type = json.optString("trigger_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * A null field is left out, because put with a null value removes the key; a bean from bad
     * JSON therefore serializes to {}.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("iconUrl", iconUrl);
            json.put("name", name);
            json.put("box_toggle", box_toggle);
            json.put("trigger_type", trigger_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBox_toggle() {
        return box_toggle;
    }

    public void setBox_toggle(String box_toggle) {
        this.box_toggle = box_toggle;
    }

    public String getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

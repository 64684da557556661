package sdkserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.openapi.AkSDK;

import com.obbenex.sdk.activity.DkmSaftbind;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The game's side for the tests and the example: starts the stand-in and the SDK, waits on the main looper. */
public final class Game {
    /** Starts the server stand-in (once), resets its box config, and inits the SDK from a new Activity. */
    public static Activity start() throws Exception {
        SdkServer.start();
        SdkServer.box = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gamebox.json")), "UTF-8"));
        SdkServer.requests.clear();
        DkmSaftbind.DestoryInstance();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().init(activity);
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The last request the stand-in got on path with key=value, or null. */
    public static Map<String, String> request(String path, String key, String value) {
        Map<String, String> found = null;
        for (Map<String, String> request : SdkServer.requests) {
            if (path.equals(request.get("path")) && value.equals(request.get(key))) {
                found = request;
            }
        }
        return found;
    }

    public static Map<String, String> event(String name) {
        return request("/event", "event", name);
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), id));
    }

    /** A placeholder's one colour. */
    public static int color(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
    }

    public static int color(Context context, String drawable) {
        return color(context.getDrawable(ResourcesUtil.getDrawableId(context, drawable)));
    }

    /** The phone-bind layout shown, told by its views and the bind button's colour. */
    public static String layoutOf(Dialog dialog) {
        if (view(dialog, "iv_logo") != null) {
            return "dkmnew_saftbind_2";
        }
        if (view(dialog, "dkm_mobile_bind_ll_username_out") != null) {
            return "dkmnew_saftbind";
        }
        boolean red = color(view(dialog, "btn_bind").getBackground()) == color(dialog.getContext(), "dkm_bindphone_red_btn_bg");
        return red ? "dkmnew_saftbind_3" : "dkmnew_saftbind_4";
    }
}

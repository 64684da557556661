/*
 * A single Robolectric test that plays the game's side by hand. It starts SdkServer and inits the
 * SDK on a new Activity. It then shows dialog 6 as guest "guest" with user type 5, waits for the
 * emulator_checker_test event, and prints every request the server recorded and which layout
 * appeared. Unlike Game.start, it neither reloads the box config nor clears earlier requests.
 */
package example;

import android.app.Activity;
import android.app.Dialog;

import cc.sylerel.openapi.AkSDK;

import com.obbenex.sdk.activity.DkmDialogManager;
import com.obbenex.sdk.activity.DkmSaftbind;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.Game;
import sdkserver.SdkServer;

/** The game's part, started by the README (outside the test run). */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void playTheGame() throws Exception {
        SdkServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().init(activity);

        DkmSaftbind bind = DkmSaftbind.getInstance(activity);
        bind.setUserType(5);
        bind.setuName("guest");
        DkmDialogManager.show(activity, 6);

        Game.waitFor(() -> Game.event("emulator_checker_test") != null);
        System.out.println("The stand-in was asked:");
        for (Map<String, String> request : SdkServer.requests) {
            System.out.println("  " + request);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        // The comparison checks that the latest dialog is the same singleton the game configured.
        System.out.println("Dialog 6 shows: " + (shown == bind && bind.isShowing()) + ", style " + DkmSaftbind.style
                + ", layout " + Game.layoutOf(shown));
    }
}

/*
 * Checks under Robolectric that, after the game starts, the emulator checker reports an
 * emulator_checker_test event: ext1 is "2" under the default build and "1" once the hardware is
 * set to ranchu.
 */
package cc.sylerel.emulatorchecker.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import sdkserver.Game;

@RunWith(RobolectricTestRunner.class)
public class ProxyEmulatorCheckerPluginTest {
    @Test
    public void initReportsAPhoneUnderDefaultBuild() throws Exception {
        Game.start();
        // The check runs off the caller's thread, so the test polls until the event arrives.
        Game.waitFor(() -> Game.event("emulator_checker_test") != null);
        assertEquals("2", Game.event("emulator_checker_test").get("ext1"));
    }

    @Test
    public void initReportsAnEmulatorWhenBuildLooksLikeOne() throws Exception {
        // Set before start so the check sees it; ranchu matches a HARDWARE marker in
        // EmulatorDetectUtil.
        ShadowBuild.setHardware("ranchu");
        Game.start();
        Game.waitFor(() -> Game.event("emulator_checker_test") != null);
        assertEquals("1", Game.event("emulator_checker_test").get("ext1"));
    }
}

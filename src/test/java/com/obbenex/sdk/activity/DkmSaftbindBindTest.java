/*
 * Robolectric tests that drive the phone-bind dialog DkmSaftbind through the local SdkServer,
 * which Game.start launches and resets before each test. Each test sets the user type on the
 * DkmSaftbind singleton, then shows dialog 6 through DkmDialogManager. It then asks for an SMS
 * code and reads that code back from SdkServer.codes, enters it, and checks the result. The checks
 * cover the logged-in user, the saved user list, the tip dialog, the manager's listener and the
 * requests the server recorded. DkmDialogManager.birdForPay and mListener are static, so tests
 * that set them rely on tearDown to clear them.
 */
package com.obbenex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AppUtil;

import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.view.DkmTipDailog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.Game;
import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class DkmSaftbindBindTest {
    private Activity activity;
    /**
     * Set by open to the singleton that dialog 6 shows; helpers look up views in it by resource
     * name.
     */
    private DkmSaftbind dialog;

    /**
     * Game.start clears the server's recorded requests and destroys the DkmSaftbind singleton, so
     * the next getInstance builds a fresh dialog.
     */
    @Before
    public void setUp() throws Exception {
        activity = Game.start();
    }

    /**
     * Both fields are static, so without this reset a listener or flag set by one test would still
     * be in place for the next.
     */
    @After
    public void tearDown() {
        DkmDialogManager.birdForPay = false;
        DkmDialogManager.mListener = null;
    }

    /**
     * The user type must be set before show(activity, 6), which displays this same instance. These
     * tests pass 5 for the guest path and 0 for the account path.
     */
    private void open(int userType) {
        dialog = DkmSaftbind.getInstance(activity);
        dialog.setUserType(userType);
        DkmDialogManager.show(activity, 6);
    }

    private Button getCode() {
        return (Button) Game.view(dialog, "dkm_get_veticode");
    }

    private void fill(String field, String text) {
        ((EditText) Game.view(dialog, field)).setText(text);
    }

    /** Taps the code button for the phone and returns the code the stand-in sent to it. */
    private String requestCode(String phone) throws Exception {
        fill("et_phonenum", phone);
        getCode().performClick();
        // The request is asynchronous, so waitFor idles the main looper until the server holds a
        // code for this phone and the button has been disabled by the countdown.
        Game.waitFor(() -> SdkServer.codes.containsKey(phone) && !getCode().isEnabled());
        // The entry is removed only when a bind sends the matching code, so it can still be read
        // here.
        return SdkServer.codes.get(phone);
    }

    private void bind(String code) throws Exception {
        fill("dkm_edt_veficode", code);
        Game.view(dialog, "btn_bind").performClick();
    }

    @Test
    public void getCodeCountsDownAndComesBack() throws Exception {
        open(5);
        assertNotNull(requestCode("13800000001"));
        // Waits until the server has recorded the code_click event before checking the label.
        Game.waitFor(() -> Game.event("code_click") != null);
        assertEquals("60s", getCode().getText().toString());
        // Advances the simulated clock by 61 seconds, one past the 60 seconds shown, so the last
        // countdown tick has run and the button is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode().isEnabled());
        assertEquals("获取验证码", getCode().getText().toString());
    }

    @Test
    public void aGuestBindsAndIsLoggedInAsThePhone() throws Exception {
        // A one-element array lets the lambda record the listener's result.
        boolean[] told = {false};
        DkmDialogManager.birdForPay = true;
        DkmDialogManager.mListener = success -> told[0] = success;
        open(5);
        bind(requestCode("13800000002"));
        Game.waitFor(() -> !dialog.isShowing());
        assertEquals("13800000002", DkmUserModel.getLoginUserInfo().getUserName());
        assertEquals("13800000002", AppUtil.getAllUserData(activity).get(0).getUserName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DkmTipDailog);
        assertTrue(told[0]);
        // A successful bind is expected to clear birdForPay, which was set to true above.
        assertFalse(DkmDialogManager.birdForPay);
        // After the bind, the SDK is expected to request /box with user_id equal to the new uid
        // held in AkSDKConfig.sNewUid.
        Game.waitFor(() -> Game.request("/box", "user_id", AkSDKConfig.sNewUid) != null);
    }

    @Test
    public void anAccountBindsAndIsLoggedInAgainWithItsPassword() throws Exception {
        JSONObject alice = new JSONObject().put("user_id", "777").put("token", "tok-777");
        // Logs alice in first, so the account path has user id 777, token tok-777 and a password
        // to keep.
        DkmUserModel.parseSuccessLogin(activity, alice, "alice", "alice-pw", true);
        boolean[] told = {false};
        DkmDialogManager.birdForPay = true;
        DkmDialogManager.mListener = success -> told[0] = success;
        open(0);
        bind(requestCode("13800000003"));
        Game.waitFor(() -> !dialog.isShowing());
        // The /bind_ext request carrying alice's token must also carry her user id. Game.request
        // returns the last matching request.
        assertEquals("777", Game.request("/bind_ext", "token", "tok-777").get("user_id"));
        assertEquals("13800000003", DkmUserModel.getLoginUserInfo().getUserName());
        // The user name becomes the phone, but the password from the earlier login is kept.
        assertEquals("alice-pw", DkmUserModel.getLoginUserInfo().getPassword());
        assertTrue(told[0]);
        assertFalse(DkmDialogManager.birdForPay);
    }

    @Test
    public void emptyInvalidAndWrongInputsAreRefused() throws Exception {
        open(5);
        getCode().performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        Game.waitFor(() -> Game.event("empty_click") != null);
        fill("et_phonenum", "12345");
        getCode().performClick();
        // This toast is awaited rather than checked at once, unlike the empty-phone toast above.
        Game.waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        Game.view(dialog, "btn_bind").performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        fill("et_phonenum", " ");
        bind("123456");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        // Prefixing "9" gives seven digits, which can never equal the six-digit code the server
        // stores. The server therefore refuses the bind, keeps the code, and the dialog stays
        // open.
        bind("9" + requestCode("13800000004"));
        Game.waitFor(() -> Game.event("phonebind_fail_sdk") != null);
        assertTrue(dialog.isShowing());
    }
}

/*
 * Robolectric tests of how DkmSaftbind lays itself out and reacts to its own controls. The layout
 * is chosen from the static style and showClose fields and from the AK_NOMARKED entry in
 * PlatformConfig. Game.layoutOf then tells the layouts apart by which views exist and by the bind
 * button's colour. Other tests check that the agreement link and the account link swap dialog 6
 * for dialog 17 or 16, and that an account can be bound from dialog 16. tearDown puts style,
 * showClose and AK_NOMARKED back, because all three outlive a test.
 */
package com.obbenex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdkserver.Game.color;
import static sdkserver.Game.layoutOf;
import static sdkserver.Game.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.PlatformConfig;
import cc.sylerel.framework.util.dkmHttp;

import com.obbenex.sdk.model.DkmUserModel;
import com.obbenex.sdk.view.DkmTipDailog;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.Game;

@RunWith(RobolectricTestRunner.class)
public class DkmSaftbindTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Game.start();
    }

    @After
    public void tearDown() throws Exception {
        DkmSaftbind.style = 1;
        DkmSaftbind.showClose = true;
        setting("0");
    }

    /**
     * PlatformConfig keeps its settings in the private Properties field mData, so reflection is
     * used to write AK_NOMARKED into it. The test below shows that "jimi" switches style 1 to the
     * _2 layout.
     */
    private static void setting(String noMarked) throws Exception {
        Field data = PlatformConfig.class.getDeclaredField("mData");
        data.setAccessible(true);
        ((Properties) data.get(PlatformConfig.getInstance())).setProperty("AK_NOMARKED", noMarked);
    }

    /**
     * The dialog is dismissed and the singleton destroyed first, so the next getInstance builds a
     * new dialog that reads the new style. The test takes getInstance(null) to be the instance
     * just shown.
     */
    private DkmSaftbind open(int style, int userType) {
        DkmDialogManager.dismiss(6);
        DkmSaftbind.DestoryInstance();
        DkmSaftbind.style = style;
        DkmSaftbind.getInstance(activity).setUserType(userType);
        DkmDialogManager.show(activity, 6);
        return DkmSaftbind.getInstance(null);
    }

    @Test
    public void eachStyleOpensItsLayout() throws Exception {
        // Style 1 with AK_NOMARKED "0" and user type 5 gives the base layout, with the
        // account-bind row visible.
        DkmSaftbind dialog = open(1, 5);
        assertEquals("dkmnew_saftbind", layoutOf(dialog));
        assertEquals("绑定手机号", ((TextView) view(dialog, "login_title_tv")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "rl_account_bird").getVisibility());
        setting("jimi");
        dialog = open(1, 5);
        assertEquals("dkmnew_saftbind_2", layoutOf(dialog));
        assertEquals(color(activity, "dkm_small_logo_2"), color(((ImageView) view(dialog, "iv_logo")).getDrawable()));
        DkmSaftbind.showClose = false;
        dialog = open(2, 1);
        assertEquals("dkmnew_saftbind_3", layoutOf(dialog));
        assertEquals(View.INVISIBLE, view(dialog, "iv_close").getVisibility());
        assertEquals(View.GONE, view(dialog, "rl_account_bird").getVisibility());
        assertEquals("dkmnew_saftbind_4", layoutOf(open(3, 5)));
    }

    @Test
    public void theAgreementCheckboxSetsTheBindButtonByStyle() {
        // Row style-1 holds the background names for that style: [checked, unchecked].
        String[][] colours = {{"dkm_rect_orange_shadow_bg", "dkmpsdk_btn_light_gray_selector"},
                {"dkm_bindphone_red_btn_bg", "dkm_bindphone_gray_btn_bg"},
                {"dkm_bindphone_blue_btn_bg", "dkm_bindphone_gray_btn_bg"}};
        for (int style = 1; style <= 3; style++) {
            DkmSaftbind dialog = open(style, 5);
            CheckBox agree = (CheckBox) view(dialog, "dkm_select_service");
            View bind = view(dialog, "btn_bind");
            // Unchecking the agreement disables the bind button and swaps in the style's grey
            // background. Checking it enables the button and restores the style's colour.
            agree.setChecked(false);
            assertFalse(bind.isEnabled());
            assertEquals(color(activity, colours[style - 1][1]), color(bind.getBackground()));
            agree.setChecked(true);
            assertTrue(bind.isEnabled());
            assertEquals(color(activity, colours[style - 1][0]), color(bind.getBackground()));
        }
    }

    /**
     * Both the close view and the callback view dismiss the dialog.
     */
    @Test
    public void closeCallbackAndTheBackKeyDismissByStyle() {
        DkmSaftbind dialog = open(1, 5);
        view(dialog, "iv_close").performClick();
        assertFalse(dialog.isShowing());
        dialog = open(1, 5);
        view(dialog, "iv_callback").performClick();
        assertFalse(dialog.isShowing());

        DkmSaftbind.showClose = false;
        dialog = open(2, 5);
        // onKeyDown is called directly with a null event. With showClose false, style 2 returns
        // false and stays open.
        assertFalse(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(dialog.isShowing());
        DkmSaftbind.showClose = true;
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(dialog.isShowing());
        DkmSaftbind.showClose = false;
        // Style 4 handles back and dismisses even with showClose false.
        dialog = open(4, 5);
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePhoneFieldClearsAndFocusMarksItsWrapperOrLine() {
        DkmSaftbind dialog = open(1, 5);
        EditText phone = (EditText) view(dialog, "et_phonenum");
        phone.setText("138");
        view(dialog, "dkm_iv_phone_delete").performClick();
        assertEquals("", phone.getText().toString());
        view(dialog, "dkm_edt_veficode").requestFocus();
        assertFalse(view(dialog, "dkm_mobile_bind_ll_username_out").isSelected());
        assertTrue(view(dialog, "dkm_mobile_bind_ll_veficode_out").isSelected());
        dialog = open(2, 5);
        view(dialog, "dkm_edt_veficode").requestFocus();
        assertTrue(view(dialog, "iv_focus_line2").isSelected());
    }

    @Test
    public void theAgreementLinkOpensDialog17AndBackReturnsTo6() {
        DkmSaftbind dialog = open(1, 5);
        // The link hides dialog 6 and shows a DkmRegisterService.
        view(dialog, "licese").performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof DkmRegisterService && agreement.isShowing());
        assertFalse(dialog.isShowing());
        // The page is taken as the WebView that is the first child of the content view. Its URL
        // must be the one dkmHttp.SdkOpenUrl builds for "agreement".
        WebView page = (WebView) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(dkmHttp.SdkOpenUrl(null, null, "agreement"), shadowOf(page).getLastLoadedUrl());
        // Back on the agreement dialog is expected to show dialog 6 again.
        agreement.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theAccountLinkOpensDialog16WhichBindsAnAccount() throws Exception {
        DkmSaftbind dialog = open(1, 5);
        view(dialog, "tv_account_bird").performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof DkmBindAccount && bind.isShowing());
        assertFalse(dialog.isShowing());
        // A click with no user name gives the account prompt before anything is sent.
        view(bind, "btn_bind").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(bind, "et_username")).setText("carol");
        ((EditText) view(bind, "et_password")).setText("carol-pw");
        view(bind, "btn_bind").performClick();
        // Once dialog 16 closes, carol is logged in, first in the saved users, and a tip dialog is
        // showing.
        Game.waitFor(() -> !bind.isShowing());
        assertEquals("carol", DkmUserModel.getLoginUserInfo().getUserName());
        assertEquals("carol", AppUtil.getAllUserData(activity).get(0).getUserName());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DkmTipDailog);
    }
}

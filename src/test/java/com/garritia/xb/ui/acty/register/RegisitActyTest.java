/*
 * Drives the registration screen end to end against the server returned by Backend.server(). It
 * types a phone number, asks for a code, and reads the issued code back through
 * Backend.waitForCode. It then submits a wrong code, which must create no user row, and then the
 * right one, which must show a SuccessDialog. Pressing that dialog's OK must finish the activity
 * with RESULT_OK and leave UserManager holding the new account's id.
 */
package com.garritia.xb.ui.acty.register;

import android.app.Activity;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.view.dialog.SuccessDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register with a code sent to the phone, then the success dialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisitActyTest {

    /**
     * Runs before any test in the class; the test later reads this same server's store to check
     * what registration wrote.
     */
    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void registersWithTheSentCode() {
        Activity regist = Robolectric.buildActivity(RegisitActy.class).setup().get();
        Backend.type(regist, R.id.phone_item, "13700000020");
        Backend.click(regist.findViewById(R.id.verify_button));
        String code = Backend.waitForCode("13700000020");
        Backend.type(regist, R.id.psw_item, "secret1");

        // Picks a code that cannot match: if the server sent 123456, 654321 is typed, otherwise
        // 123456, so this attempt is always rejected.
        Backend.type(regist, R.id.verify_item, code.equals("123456") ? "654321" : "123456");
        Backend.click(regist.findViewById(R.id.regisit));
        Backend.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        // A rejected code must not have created the account.
        assertNull(Backend.server().store.find("users", "phoneNumber", "13700000020"));

        Backend.type(regist, R.id.verify_item, code);
        Backend.click(regist.findViewById(R.id.regisit));
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.session_dialog_ok).performClick();
        Backend.waitFor(regist::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());

        JsonObject account = Backend.server().store.find("users", "phoneNumber", "13700000020");
        assertEquals("secret1", account.get("password").getAsString());
        // The uId the server gave the new row must be the id UserManager now reports, tying the
        // finished registration to the signed-in user.
        assertEquals(account.get("uId").getAsLong(), UserManager.getInstance().getUserId());
    }
}

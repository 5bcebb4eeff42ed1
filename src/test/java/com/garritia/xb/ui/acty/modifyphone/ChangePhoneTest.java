/*
 * Drives the change-of-phone flow end to end through the Backend helper. A signed-in user sees a
 * masked number on the binding screen and starts the modify screen for a result. There the user
 * requests a code for the new number, is refused with a wrong code, then succeeds with the real
 * one. The test then checks the result the modify screen sets and the stored user row. It also
 * checks that handing that result back to the binding screen updates its masked display.
 */
package com.garritia.xb.ui.acty.modifyphone;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.view.UserSettingItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the bound phone (BindingPhoneNumActy -> ModifyPhoneActivity -> back). */
@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    @BeforeClass
    public static void server() {
        // Called once for the class, so the server exists before the first sign-in.
        Backend.server();
    }

    @Test
    public void changesTheBoundPhoneWithACodeSentToTheNewOne() {
        Backend.signIn("13700000010", "secret1");
        Activity binding = Robolectric.buildActivity(BindingPhoneNumActy.class).setup().get();
        UserSettingItem shown = (UserSettingItem) binding.findViewById(R.id.phone_num);
        // The masked form keeps the first three and last four digits, so 13700000010 shows as "137
        // **** 0010".
        assertEquals("137 **** 0010", shown.getEditTextView().getText().toString());

        Backend.click(binding.findViewById(R.id.change_phonenum));
        // The modify screen is started for a result, and this same request intent is used later to
        // hand its result back.
        ShadowActivity.IntentForResult next = shadowOf(binding).getNextStartedActivityForResult();
        assertEquals(ModifyPhoneActivity.class.getName(), next.intent.getComponent().getClassName());
        Activity modify = Robolectric.buildActivity(ModifyPhoneActivity.class, next.intent).setup().get();

        Backend.type(modify, R.id.phone_item, "13700000011");
        Backend.click(modify.findViewById(R.id.verify_button));
        final String code = Backend.waitForCode("13700000011");
        // Whatever code arrives, this picks a six-digit value that differs from it, so the first
        // submit has to be refused.
        Backend.type(modify, R.id.verify_item, "000000".equals(code) ? "111111" : "000000");
        Backend.click(modify.findViewById(R.id.modify));
        Backend.waitFor(() -> ShadowToast.showedToast("验证码错误"));

        Backend.type(modify, R.id.verify_item, code);
        Backend.click(modify.findViewById(R.id.modify));
        Backend.waitFor(modify::isFinishing);
        // 100 is the result code the modify screen sets on success, and the same code is passed to
        // the binding screen below.
        assertEquals(100, shadowOf(modify).getResultCode());
        Intent result = shadowOf(modify).getResultIntent();
        assertEquals("13700000011", result.getStringExtra("phoneNum"));
        assertEquals("13700000011", Backend.server().store.find("users", "uId",
                UserManager.getInstance().getUserId()).get("phoneNumber").getAsString());

        // The result is delivered to the binding screen by hand, with the original request intent,
        // so that screen's result handling runs.
        shadowOf(binding).receiveResult(next.intent, 100, result);
        assertEquals("137 **** 0011", shown.getEditTextView().getText().toString());
        // The old number no longer finds a user, so the stored number was replaced rather than a
        // second user added.
        assertTrue(Backend.server().store.find("users", "phoneNumber", "13700000010") == null);
    }
}

/*
 * Robolectric tests for password recovery and password change. The forgotten-password path goes
 * from LoginActy to PhoneCodeActy to FindPwdActy. At each step the test takes the Intent the
 * previous screen started and builds the next activity from it, so extras carry across. Results
 * are checked in the backend store's user row, in UserManager's current user and in the toasts
 * shown.
 */
package com.garritia.xb.ui.acty.changepassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.acty.LoginActy;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.modifyphone.FindPwdActy;
import com.garritia.xb.ui.acty.modifyphone.PhoneCodeActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password; change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        // Creates the account in the backend store with its phone and password.
        SessionRoutes.newUser(Backend.server().store, "13700000030", "forgot1");
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.click(login.findViewById(R.id.forget_psw));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneCodeActy.class.getName(), next.getComponent().getClassName());

        // Building from the consumed Intent keeps whatever extras LoginActy attached.
        Activity phoneCode = Robolectric.buildActivity(PhoneCodeActy.class, next).setup().get();
        Backend.type(phoneCode, R.id.phone_item, "13700000030");
        Backend.click(phoneCode.findViewById(R.id.verify_button));
        // verify_button asks for an SMS code, and waitForCode hands back the code sent to that
        // number so it can be typed in.
        Backend.type(phoneCode, R.id.verify_item, Backend.waitForCode("13700000030"));
        Backend.click(phoneCode.findViewById(R.id.complete));
        // peek leaves the Intent queued, so getNextStartedActivity can still take it on the next
        // line.
        Backend.waitFor(() -> shadowOf(phoneCode).peekNextStartedActivity() != null);
        next = shadowOf(phoneCode).getNextStartedActivity();
        assertEquals(FindPwdActy.class.getName(), next.getComponent().getClassName());

        Activity findPwd = Robolectric.buildActivity(FindPwdActy.class, next).setup().get();
        Backend.type(findPwd, R.id.psw_item, "newpass1");
        Backend.click(findPwd.findViewById(R.id.complete));
        Backend.waitFor(findPwd::isFinishing);
        assertEquals(MainActy.class.getName(), shadowOf(findPwd).getNextStartedActivity().getComponent().getClassName());
        // The new password is written to the store, and the reset also leaves this phone's user
        // signed in.
        assertEquals("newpass1", Backend.server().store.find("users", "phoneNumber", "13700000030").get("password").getAsString());
        assertEquals("13700000030", UserManager.getInstance().getUser().getPhoneNumber());
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        // signIn leaves a user with this phone and password in the store, as the later find shows.
        Backend.signIn("13700000031", "oldpass1");
        Activity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        Backend.type(change, R.id.old_psw, "notmine1");
        Backend.type(change, R.id.new_psw, "newpass1");
        Backend.click(change.findViewById(R.id.modify));
        // With a wrong old password the screen stays open. new_psw keeps its text, so only old_psw
        // is typed again.
        Backend.waitFor(() -> ShadowToast.showedToast("原密码错误"));

        Backend.type(change, R.id.old_psw, "oldpass1");
        Backend.click(change.findViewById(R.id.modify));
        Backend.waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("newpass1", Backend.server().store.find("users", "phoneNumber", "13700000031").get("password").getAsString());
    }

    /** A code for a number nobody has is refused with the server's reason; offline, the title's back still closes. */
    @Test
    public void aRefusedCodeSaysWhyAndBackWorksOffline() {
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.click(login.findViewById(R.id.forget_psw));
        Activity phoneCode = Robolectric.buildActivity(PhoneCodeActy.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Backend.type(phoneCode, R.id.phone_item, "13799999999");
        Backend.click(phoneCode.findViewById(R.id.verify_button));
        // The refusal text for an unregistered number is shown as a toast.
        Backend.waitFor(() -> ShadowToast.showedToast("该手机号未注册"));

        Backend.signIn("13700000032", "oldpass1");
        Activity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        // With no active network the device looks offline. tb_left still finishes the screen, and
        // because it does so synchronously there is no wait before the assertion.
        shadowOf((ConnectivityManager) change.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Backend.click(change.findViewById(R.id.tb_left));
        assertTrue(change.isFinishing());
    }
}

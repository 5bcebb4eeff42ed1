/*
 * Covers LoginActy's sign-in paths against the shared test server: password, SMS code, QQ, Weibo
 * and WeChat, and a login forced after another device takes the session. Accounts are created
 * straight in the server store through SessionRoutes.newUser, and the results are checked through
 * UserManager, the call SDK's login id and the toasts shown. The third-party SDK classes receive
 * canned accounts through static setters before the screen is built. The last test relies on
 * BackService's socket and its pushId to tell this device's session from another device's.
 */
package com.garritia.xb.ui.acty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.service.BackService;
import com.garritia.xb.view.UserEditItem;
import com.garritia.xb.view.dialog.SuccessDialog;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by password, by SMS code, with QQ, Weibo and WeChat, and again after the server closed the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginActyTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        // newUser returns the stored row; its uId is the app's user id, and the call SDK logs in
        // as "xb_" plus that id.
        long uid = SessionRoutes.newUser(Backend.server().store, "13700000001", "secret1").get("uId").getAsLong();
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();

        Backend.type(login, R.id.phone_item, "13700000001");
        // "wrong12" is long enough to pass the screen's check, so it reaches the server and is
        // refused there with a toast.
        Backend.type(login, R.id.psw_item, "wrong12");
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        Backend.waitFor(() -> ShadowToast.showedToast("密码错误"));
        Backend.settle();
        // Settling first and then counting exactly one toast shows the error is shown only once.
        assertEquals(1, ShadowToast.shownToastCount());
        // A refused password leaves no current user.
        assertNull(UserManager.getInstance().getUser());

        Backend.type(login, R.id.psw_item, "secret1");
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        Backend.waitFor(login::isFinishing);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("xb_" + uid, ILiveLoginManager.getInstance().getMyUserId());
        assertEquals(uid, UserManager.getInstance().getUserId());
        // The phone is saved for later logins.
        assertEquals("13700000001", UserManager.getInstance().getSavedPhone(login));
    }

    @Test
    public void logsInAServiceAccountWithItsServiceTag() {
        JsonObject account = SessionRoutes.newUser(Backend.server().store, "13700000007", "secret1");
        // type 8 and serviceType are added to the row before login; the User built from it must
        // carry the serviceType.
        account.addProperty("type", 8);
        account.addProperty("serviceType", "consult");
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.type(login, R.id.phone_item, "13700000007");
        Backend.type(login, R.id.psw_item, "secret1");
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        Backend.waitFor(login::isFinishing);
        assertEquals("consult", UserManager.getInstance().getUser().getServiceType());
    }

    @Test
    public void refusesAShortPasswordBeforeSending() {
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.type(login, R.id.phone_item, "13700000002");
        // "123" is too short, so the screen sets an error on the field and sends nothing; no user
        // row for the phone proves no request went out.
        Backend.type(login, R.id.psw_item, "123");
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));

        UserEditItem psw = (UserEditItem) login.findViewById(R.id.psw_item);
        assertEquals(login.getString(R.string.psw_error), String.valueOf(psw.getEditTextView().getError()));
        assertFalse(login.isFinishing());
        assertNull(Backend.server().store.find("users", "phoneNumber", "13700000002"));
    }

    @Test
    public void logsInWithAnSmsCodeAndWelcomesANewAccount() {
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        // code_ll switches the screen to code mode, showing code_content_ll.
        Backend.click(login.findViewById(R.id.code_ll));
        assertEquals(View.VISIBLE, login.findViewById(R.id.code_content_ll).getVisibility());
        Backend.type(login, R.id.code_phone_item, "13700000003");
        Backend.click(login.findViewById(R.id.verify_button));
        // waitForCode returns the code the server issued for this phone.
        String code = Backend.waitForCode("13700000003");
        // verify_button_on becoming visible is the sign that the send went through.
        Backend.waitFor(() -> login.findViewById(R.id.verify_button_on).getVisibility() == View.VISIBLE);

        Backend.type(login, R.id.code_verify_item, code);
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        // A login that creates an account shows a SuccessDialog, and the screen finishes only
        // after its OK button.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.session_dialog_ok).performClick();
        Backend.waitFor(login::isFinishing);
        assertEquals("13700000003", UserManager.getInstance().getUser().getPhoneNumber());
        // A register state of 1 records that this login created the account.
        assertEquals(1, UserManager.getInstance().getRegisterState(login));
    }

    @Test
    public void logsInWithQqAndBindsAPhone() {
        // The QQ SDK is given openid, token, nickname, gender and avatar, which the bound user's
        // fields are checked against at the end.
        Tencent.setAccount("qq-open-1", "qq-token-1", "小Q", "女", "http://qq.example/a.png");
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.click(login.findViewById(R.id.qq));
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        // 305 is the request code for the bind screen; the bind screen finishes with result code
        // 306.
        assertEquals(305, bind.requestCode);
        assertEquals(ThirdBindPhoneActy.class.getName(), bind.intent.getComponent().getClassName());

        Activity bindActy = Robolectric.buildActivity(ThirdBindPhoneActy.class, bind.intent).setup().get();
        Backend.type(bindActy, R.id.phone_item, "13700000004");
        Backend.click(bindActy.findViewById(R.id.verify_button));
        Backend.type(bindActy, R.id.verify_item, Backend.waitForCode("13700000004"));
        Backend.click(bindActy.findViewById(R.id.bind));
        Backend.waitFor(bindActy::isFinishing);
        assertEquals(306, shadowOf(bindActy).getResultCode());

        // The result is delivered with no data intent; the code 306 alone is expected to go on
        // with the login.
        shadowOf(login).receiveResult(bind.intent, 306, null);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.session_dialog_ok).performClick();
        Backend.waitFor(login::isFinishing);
        User user = UserManager.getInstance().getUser();
        assertEquals("13700000004", user.getPhoneNumber());
        assertEquals("小Q", user.getNickName());
        // thirdAuthType is 2 for QQ, while the Weibo account below uses 3.
        assertEquals(2, user.getThirdAuthType());
        assertEquals("qq-open-1", user.getThirdAuthId());
    }

    @Test
    public void logsInWithABoundWeiboAccount() {
        JsonObject weibo = new JsonObject();
        weibo.addProperty("id", 5001);
        weibo.addProperty("name", "微博小明");
        weibo.addProperty("gender", "m");
        weibo.addProperty("profile_image_url", "http://weibo.example/a.png");
        weibo.addProperty("access_token", "wb-token-1");
        // The weibo_users row has the same id and token as the account given to SsoHandler, so the
        // server can resolve this Weibo user.
        Backend.server().store.insert("weibo_users", null, weibo);
        JsonObject account = SessionRoutes.newUser(Backend.server().store, "13700000005", "secret1");
        account.addProperty("thirdAuthType", 3);
        // Binding thirdAuthId "5001" to an existing account means the login finishes directly,
        // with no bind screen.
        account.addProperty("thirdAuthId", "5001");
        SsoHandler.setAccount("5001", "wb-token-1");

        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.click(login.findViewById(R.id.sina));
        Backend.waitFor(login::isFinishing);
        assertEquals(account.get("uId").getAsLong(), UserManager.getInstance().getUserId());
        // A Weibo login records login mode 3.
        assertEquals(3, UserManager.getInstance().getLoginMode(login));
    }

    @Test
    public void sendsTheWeChatRequestAndLeaves() {
        // With WeChat marked installed, the screen sends the request and finishes at once,
        // recording login mode 1; the flag is reset afterwards.
        WXAPIFactory.setWXAppInstalled(true);
        LoginActy login = Robolectric.buildActivity(LoginActy.class).setup().get();
        Backend.click(login.findViewById(R.id.wechat));
        assertTrue(login.isFinishing());
        assertEquals(1, UserManager.getInstance().getLoginMode(login));
        WXAPIFactory.setWXAppInstalled(false);
    }

    @Test
    public void logsInAgainAfterTheServerClosedTheSession() {
        User user = Backend.signIn("13700000006", "secret1");
        Robolectric.buildActivity(MainActy.class).setup();
        Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        Backend.waitFor(() -> Backend.server().socket().isConnected(user.getuId()));
        // Idling the main looper for a second runs the service's pending main-thread work before
        // the sessions are replaced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the socket's heartbeat is out; the account signs in on this device, then on another one
        Backend.signInOn("13700000006", "secret1", BackService.pushId);
        Backend.signInOn("13700000006", "secret1", "another-device");

        final Intent[] next = new Intent[1];
        // The conflict is reported by starting LoginActy with the conflict extra set to true.
        Backend.waitFor(() -> (next[0] = startedLogin()) != null);
        assertTrue(next[0].getBooleanExtra("conflict", false));
        LoginActy login = Robolectric.buildActivity(LoginActy.class, next[0]).setup().get();
        // The conflict extra makes LoginActy show a dialog at once; its bf_dialog_btn2 signs back
        // in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bf_dialog_btn2).performClick();
        Backend.waitFor(login::isFinishing);
        assertEquals("13700000006", UserManager.getInstance().getUser().getPhoneNumber());
        assertTrue(ShadowToast.showedToast("登录成功"));
        // signing in again here does not close this device's own session
        final long until = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(startedLogin());
    }

    /** The login screen that the app started last, if any. */
    private static Intent startedLogin() {
        Intent login = null;
        // Each getNextStartedActivity call removes one intent, so this drains the whole queue and
        // keeps only the last login intent, or null if there is none.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && LoginActy.class.getName().equals(i.getComponent().getClassName())) {
                login = i;
            }
        }
        return login;
    }
}

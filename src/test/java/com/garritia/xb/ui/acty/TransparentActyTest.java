package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.SessionRoutes;
import com.garritia.xb.ui.fragment.message.MessageNewFragment;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link into the app (from a push or a web page) goes through TransparentActy to the screen it
 * names; the message-list link brings the running main screen to its message tab; an invite link
 * waits for the sign-in, then opens the invite page or says why not.
 */
@RunWith(RobolectricTestRunner.class)
public class TransparentActyTest {

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    @Test
    public void messageLinkOpensMessageTab() throws Exception {
        // MainActy takes a tab change within 200 ms of the last one for a double tap
        Thread.sleep(250);
        ActivityController<MainActy> main = Robolectric.buildActivity(MainActy.class).setup();
        Thread.sleep(250);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xb://app/message-page"));
        TransparentActy transparent = Robolectric.buildActivity(TransparentActy.class, link).setup().get();
        Intent next = shadowOf(transparent).getNextStartedActivity();
        assertEquals(MainActy.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("string_data"));
        assertTrue(transparent.isFinishing());

        // MainActy is the single task: the link reaches the running screen
        main.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().findViewById(R.id.msg_tab_item_tv).isSelected());
        boolean messagesShown = false;
        for (android.support.v4.app.Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            messagesShown |= fragment instanceof MessageNewFragment && fragment.isVisible();
        }
        assertTrue(messagesShown);
        main.pause().stop().destroy();
    }

    /** The invite link of an inviter (its last six digits), as a web page hands it to the app. */
    private static TransparentActy inviteLink(String page) {
        return Robolectric.buildActivity(TransparentActy.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xb://app/h5?ppp=" + page))).setup().get();
    }

    private static String addcode(JsonObject inviter) {
        return ApiUrls.getBaseUrl() + "/app/h5/#/addcode/" + String.format("%06d", inviter.get("uId").getAsLong());
    }

    @Test
    public void inviteLinkIsKeptThroughSignInThenOpensTheInvitePage() {
        String page = addcode(SessionRoutes.newUser(Backend.server().store, "13700000021", "secret1"));
        SessionRoutes.newUser(Backend.server().store, "13700000022", "secret1");
        TransparentActy link = inviteLink(page);
        LoginActy login = Robolectric.buildActivity(LoginActy.class, MineScreens.started(link, LoginActy.class)).setup().get();
        Backend.type(login, R.id.phone_item, "13700000022");
        Backend.type(login, R.id.psw_item, "secret1");
        Backend.click(login.findViewById(R.id.login_or_rigest_btn));
        Backend.waitFor(login::isFinishing);

        TransparentActy again = Robolectric.buildActivity(TransparentActy.class, MineScreens.started(login, TransparentActy.class)).setup().get();
        Backend.waitFor(again::isFinishing);
        Intent web = MineScreens.started(again, WebView.class);
        assertEquals(page, web.getStringExtra("url"));
        assertEquals(2, web.getIntExtra("form", 0));
    }

    @Test
    public void anInviterWithoutTheRightIsRefused() {
        JsonObject inviter = SessionRoutes.newUser(Backend.server().store, "13700000023", "secret1");
        inviter.addProperty("isFxUser", -3);
        User me = Backend.signIn("13700000024", "secret1");
        MineScreens.row(me).addProperty("isFxUser", -2);
        TransparentActy link = inviteLink(addcode(inviter));
        Backend.waitFor(link::isFinishing);
        assertEquals("该邀请人暂无邀请资格", ShadowToast.getTextOfLatestToast());
    }

    /** A link that leads nowhere still closes the see-through screen: real-name without a status, an invite of nobody. */
    @Test
    public void linksThatLeadNowhereCloseTheScreen() {
        Backend.signIn("13700000025", "secret1");
        TransparentActy realName = Robolectric.buildActivity(TransparentActy.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xb://app/real-name-auth"))).setup().get();
        assertTrue(realName.isFinishing());
        TransparentActy nobody = inviteLink(ApiUrls.getBaseUrl() + "/app/h5/#/addcode/999999");
        Backend.waitFor(nobody::isFinishing);
    }
}

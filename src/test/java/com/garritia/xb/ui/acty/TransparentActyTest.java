package com.garritia.xb.ui.acty;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.ui.fragment.message.MessageNewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link into the app (from a push or a web page) goes through TransparentActy to the screen it
 * names; the message-list link brings the running main screen to its message tab.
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
}

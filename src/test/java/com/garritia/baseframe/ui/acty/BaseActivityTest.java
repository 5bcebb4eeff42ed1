/*
 * Runs a small BaseActivity subclass under Robolectric. The tests check three things: the title
 * bar shows the texts passed to initTitleBar, the left button finishes the screen with
 * RESULT_CANCELED unless the subclass finishes it with RESULT_OK, and the exit broadcast finishes
 * more than one open screen. The last test drives the NetworkUtils checks through the shadow
 * ConnectivityManager, first with the default connected network and then with no active network.
 */
package com.garritia.baseframe.ui.acty;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.view.normalview.TitleIconBar;
import com.garritia.xb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title bar every screen draws through BaseActivity, and the network checks in front of
 * the requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

    /**
     * The TitleIconBar is the only content view, so the title bar ids the tests look up are found
     * through it.
     */
    public static class Screen extends BaseActivity {
        boolean okOnBack;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TitleIconBar bar = new TitleIconBar(this);
            bar.setId(R.id.bar);
            setContentView(bar);
            // The test expects the last argument in tb_tv and tb_right_text visible after this
            // call.
            initTitleBar(R.id.bar, 0, "提交", "标题");
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // super.onClick already finishes the screen on tb_left, as the plain case shows.
            // Calling finishActivityWithOk after it makes the result RESULT_OK, which the second
            // half of the test checks.
            if (okOnBack && v.getId() == R.id.tb_left) {
                finishActivityWithOk();
            }
        }
    }

    @Test
    public void backButtonClosesTheScreenAndASubclassMayCloseItWithOk() {
        Screen plain = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals("标题", ((TextView) plain.findViewById(R.id.tb_tv)).getText().toString());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tb_right_text).getVisibility());
        plain.findViewById(R.id.tb_left).performClick();
        // Runs the work posted to the main looper before the finishing state and result are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plain.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());

        Screen withOk = Robolectric.buildActivity(Screen.class).setup().get();
        // Set after setup and before the click, because onClick reads it at click time.
        withOk.okOnBack = true;
        withOk.findViewById(R.id.tb_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withOk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(withOk).getResultCode());
    }

    @Test
    public void exitBroadcastClosesEveryScreen() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // The broadcast goes out from the second screen only, and the test expects both screens to
        // finish.
        second.sendBroadcast(new Intent(BaseActivity.ACTION_EXIT).putExtra("closeAll", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void networkChecksFollowTheConnection() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        assertFalse(NetworkUtils.isNetworkUnavailable(context));
        assertFalse(NetworkUtils.isOfflineWithTip(context));
        assertTrue(NetworkUtils.checkNetwork(context));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the checks below report offline, and checkNetwork shows the toast
        // asserted last.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(context));
        assertTrue(NetworkUtils.isOffline(context));
        assertEquals("", NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.checkNetwork(context));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}

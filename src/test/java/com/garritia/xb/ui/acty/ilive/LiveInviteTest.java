/*
 * Robolectric test of a client calling a lawyer who is live. The test seeds a lawyer with an open
 * live row and a client with a connected Wi-Fi network. Calling through OneToOneStartDialog raises
 * an invite dialog instead of a call. Its go_invite button opens LiveUserActivity, whose exit
 * leads to LiveUserExitActivity. The watch count is read straight from the live row object
 * inserted into the store.
 */
package com.garritia.xb.ui.acty.ilive;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.view.dialog.OneToOneStartDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A client calls a lawyer who is live, enters the live from the invite, watches and leaves. */
@RunWith(RobolectricTestRunner.class)
public class LiveInviteTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void clientJoinsALawyersLiveFromTheCallDialogAndLeaves() {
        User host = MineScreens.account("13600000012", true, 0);
        // Sets charge and onlineState directly on the host's stored row.
        MineScreens.row(host).addProperty("charge", 2);
        MineScreens.row(host).addProperty("onlineState", 2);
        // This same JsonObject is read again in the wait further on, where its watchPeopleNum is
        // expected to reach 1.
        JsonObject row = new JsonObject();
        row.addProperty("type", 4);
        row.addProperty("publisherId", host.getuId());
        row.addProperty("title", "刑事辩护直播");
        row.addProperty("state", 1);
        row.addProperty("watchPeopleNum", 0);
        Backend.server().store.insert("lives", "liveId", row);
        MineScreens.account("13600000013", false, 100);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the application's device as on a connected Wi-Fi network before the dialog is
        // used.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // calling a lawyer who is in an interactive live invites into the live instead
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity hosts the dialog. The host id is narrowed to int for the constructor.
        OneToOneStartDialog dialog = new OneToOneStartDialog(from, (int) host.getuId(), 1);
        dialog.show();
        TextView lawyerName = (TextView) dialog.findViewById(R.id.lawyer_name);
        // The lawyer's name fills in later, and the call is made only after it has loaded.
        Backend.waitFor(() -> lawyerName.getText().length() > 0);
        Backend.click(dialog.findViewById(R.id.call_btn));
        // Waits for a second dialog, different from the call dialog, to be showing; it is the live
        // invite.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.go_invite));

        LiveUserActivity viewer = Robolectric.buildActivity(LiveUserActivity.class,
                MineScreens.started(from, LiveUserActivity.class)).setup().get();
        TextView name = (TextView) viewer.findViewById(R.id.live_user_name);
        // Joining shows the host's name and raises the live row's watchPeopleNum from 0 to 1.
        Backend.waitFor(() -> name.getText().length() > 0 && row.get("watchPeopleNum").getAsInt() == 1);
        assertEquals("刑事辩护直播", ((TextView) viewer.findViewById(R.id.live_user_title)).getText().toString());
        assertEquals(host.getNickName(), name.getText().toString());
        Backend.click(viewer.findViewById(R.id.live_user_exit));

        LiveUserExitActivity exit = Robolectric.buildActivity(LiveUserExitActivity.class,
                MineScreens.started(viewer, LiveUserExitActivity.class)).setup().get();
        TextView count = (TextView) exit.findViewById(R.id.user_count);
        // The exit screen shows the watcher count, "1", and the host's nickname.
        Backend.waitFor(() -> count.getText().toString().equals("1"));
        assertEquals(host.getNickName(), ((TextView) exit.findViewById(R.id.user_name)).getText().toString());
    }
}

/*
 * Robolectric tests for the invite feature. MineScreens.account creates a user and makes it the
 * current one, so the listing test signs back in as 0015 after creating two more accounts. Tests
 * seed store rows directly for bindings (through bound) and for earnings (fxAccounts and
 * fxRecords). They then drive InviteActivity, InviteQRCodeActivity and TransferDealerMoneyActy,
 * checking both what is shown and what is written back to the store rows.
 */
package com.garritia.xb.ui.acty.invite;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.utils.StringUtils;
import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.transfer.TransferDealerMoneyActy;
import com.garritia.xb.utils.zxing.view.ActivityCaptureZxing;
import com.garritia.xb.view.cardgallery.DiscreteScrollView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My invite card and its sharing, binding my inviter, my invitees, my earnings and their withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void sharesMyInviteCardWithMyCode() {
        User me = MineScreens.account("13700000011", false, 0);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The card gallery holds one card.
        assertEquals(1, ((DiscreteScrollView) invite.findViewById(R.id.invite_recyclerview)).getAdapter().getItemCount());

        Backend.click(invite.findViewById(R.id.invire_btn));
        Dialog share = ShadowDialog.getLatestDialog();
        Backend.click(share.findViewById(R.id.share_system));
        // share_system starts a chooser. The real send Intent, with the text, is its EXTRA_INTENT.
        Intent send = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends in the share page address with an empty xb parameter and user set
        // to my uId.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/userCenter/shareXb.html?xb=&user=" + me.getuId()));
    }

    @Test
    public void bindsMyInviterFromAScannedCard() {
        User inviter = MineScreens.account("13700000012", false, 0);
        User me = MineScreens.account("13700000013", false, 0);
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Backend.click(invite.findViewById(R.id.tb_right_text));
        InviteQRCodeActivity bind = Robolectric.buildActivity(InviteQRCodeActivity.class,
                MineScreens.started(invite, InviteQRCodeActivity.class)).setup().get();

        // Camera permission is granted before the scan button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.click(bind.findViewById(R.id.qrcode_invite_btn));
        Intent scan = MineScreens.started(bind, ActivityCaptureZxing.class);
        // Returns the scanned address as the capture screen's result. The screen takes the user
        // parameter and shows it formatted to 5 characters by StringUtils.formatCode.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("code", "http://host/userCenter/shareXb.html?xb=&user=" + inviter.getuId()));
        EditText code = (EditText) bind.findViewById(R.id.binding_item);
        assertEquals(StringUtils.formatCode("" + inviter.getuId(), 5), code.getText().toString());

        Backend.click(bind.findViewById(R.id.binding_btn));
        Backend.waitFor(bind::isFinishing);
        // Binding writes lastFriendUid both to my stored row and to UserManager's user.
        assertEquals(inviter.getuId(), MineScreens.row(me).get("lastFriendUid").getAsLong());
        assertEquals(inviter.getuId(), UserManager.getInstance().getUser().getLastFriendUid());
    }

    @Test
    public void aCodeNobodyHasIsRefused() {
        User me = MineScreens.account("13700000014", false, 0);
        InviteQRCodeActivity bind = Robolectric.buildActivity(InviteQRCodeActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.binding_item)).setText("99999");
        Backend.click(bind.findViewById(R.id.binding_btn));
        // An unknown code gives the 邀请码不存在 toast, leaves the screen open and writes no
        // lastFriendUid.
        Backend.waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        assertFalse(MineScreens.row(me).has("lastFriendUid"));
    }

    /** A card made without a user gives no code; a withdrawal before my earnings have come opens nothing. */
    @Test
    public void aCardWithoutAUserAndAWithdrawalWithoutEarningsAreIgnored() {
        MineScreens.account("13700000019", false, 0);
        InviteQRCodeActivity bind = Robolectric.buildActivity(InviteQRCodeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Backend.click(bind.findViewById(R.id.qrcode_invite_btn));
        shadowOf(bind).receiveResult(MineScreens.started(bind, ActivityCaptureZxing.class), Activity.RESULT_OK,
                new Intent().putExtra("code", "http://host/userCenter/shareXb.html?xb=&user="));
        // An address whose user parameter is empty leaves the code field empty.
        assertEquals("", ((EditText) bind.findViewById(R.id.binding_item)).getText().toString());

        // Makes the distributor detail request fail, so the earnings tab never gets its figures.
        Backend.failing = "/distribute/distributorDetail";
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Backend.click(invite.findViewById(R.id.invite_second_tab));
        // settle lets pending work finish first, so the click below meets a screen whose earnings
        // have failed to load rather than ones still loading.
        Backend.settle();
        Backend.click(invite.findViewById(R.id.invite_point_btn));
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void listsMyInviteesAndCountsTheirs() {
        User me = MineScreens.account("13700000015", false, 0);
        User friend = MineScreens.account("13700000016", false, 0);
        bound(friend, me);
        bound(MineScreens.account("13700000017", false, 0), friend);
        Backend.signIn("13700000015", "secret1");

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.invite_first_container).findViewById(R.id.recycler_view);
        // The total 2 is my 1 direct invitee plus the 1 invited by my friend. The row for 测试0016
        // shows 1人, the friend's own count.
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0
                && "2".equals(text(invite, R.id.all_invite_people_num)));
        assertEquals("1", text(invite, R.id.my_invite_people_num));
        assertEquals("1", text(invite, R.id.other_invite_people_num));
        List<String> rows = MineScreens.texts(list);
        assertTrue(rows.toString(), rows.contains("测试0016") && rows.contains("1人"));
    }

    @Test
    public void showsMyEarningsAndWithdrawsThem() {
        User me = MineScreens.account("13700000018", false, 0);
        JsonObject account = new JsonObject();
        account.addProperty("uId", me.getuId());
        // Amounts are stored in hundredths. 2000 + 500 = 2500 shows as 25 available, and the 1500
        // record shows as +15.00.
        account.addProperty("saleAmount", 2000);
        account.addProperty("repurchaseAmount", 500);
        Backend.server().store.insert("fxAccounts", null, account);
        JsonObject earning = new JsonObject();
        earning.addProperty("uId", me.getuId());
        earning.addProperty("amount", 1500);
        earning.addProperty("created", System.currentTimeMillis());
        Backend.server().store.insert("fxRecords", null, earning);

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Backend.click(invite.findViewById(R.id.invite_second_tab));
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.invite_second_container).findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0 && "25".equals(text(invite, R.id.invite_point_today_price)));
        assertTrue(MineScreens.texts(list).contains("+15.00"));

        Backend.click(invite.findViewById(R.id.invite_point_btn));
        Intent request = MineScreens.started(invite, TransferDealerMoneyActy.class);
        TransferDealerMoneyActy transfer = Robolectric.buildActivity(TransferDealerMoneyActy.class, request).setup().get();
        // The transfer screen receives the same total, formatted as 25.00.
        assertEquals("可提现: 25.00元", text(transfer, R.id.transfer_available));
        ((EditText) transfer.findViewById(R.id.transfer_amount)).setText("20");
        ((EditText) transfer.findViewById(R.id.transfer_account_name)).setText("张三");
        ((EditText) transfer.findViewById(R.id.transfer_account_no)).setText("zhangsan@example.com");
        Backend.click(transfer.findViewById(R.id.transfer_btn));
        Backend.waitFor(transfer::isFinishing);
        // Withdrawing 20 takes 2000 hundredths from saleAmount, bringing it to 0, and leaves
        // repurchaseAmount at 500.
        assertEquals(0, account.get("saleAmount").getAsDouble(), 0.001);
        assertEquals(500, account.get("repurchaseAmount").getAsDouble(), 0.001);

        // Handing RESULT_OK back to InviteActivity makes it reload: 20 shows as in progress and 5
        // stays available.
        shadowOf(invite).receiveResult(request, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "20".equals(text(invite, R.id.invite_point_ing_price)));
        assertEquals("5", text(invite, R.id.invite_point_today_price));
    }

    /**
     * Writes the binding straight into the invitee's stored row, as a completed bind would, with
     * the current time as bindTime.
     */
    private static void bound(User invitee, User inviter) {
        MineScreens.row(invitee).addProperty("lastFriendUid", inviter.getuId());
        MineScreens.row(invitee).addProperty("bindTime", System.currentTimeMillis());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

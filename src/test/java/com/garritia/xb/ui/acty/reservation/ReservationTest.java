/*
 * Exercises reservations against the store behind Backend.server(). One test books a lawyer
 * through ReservationDialogActivity and then lists and pays the order in ReservationActivity.
 * Another opens ReservationActivity and destroys it before the list arrives, and a third rates a
 * finished consultation through One2OneScrollDialogActy. Test data goes straight into the store:
 * lawyer() adds booking fields to a MineScreens account's row, order() inserts a billOrders row,
 * and list() waits until the screen's RecyclerView has bound enough rows. Assertions then read the
 * same store rows back to check the status, balance and grade fields the screens wrote.
 */
package com.garritia.xb.ui.acty.reservation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.reservation.BillOrderInfo;
import com.garritia.xb.ui.acty.dialogstyle.One2OneScrollDialogActy;
import com.garritia.xb.ui.acty.dialogstyle.ReservationDialogActivity;
import com.garritia.xb.view.RatingBar;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an expert, my reservations by state, paying one, rating a finished one. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    /** A verified lawyer who takes reservations: 10 minutes for 30 yuan. */
    private static User lawyer(String phone) {
        // The booking fields are added to the row MineScreens.row returns for this account;
        // startingPrice 30 is what the payment test later sees deducted from the client's balance.
        User lawyer = MineScreens.account(phone, true, 0);
        JsonObject row = MineScreens.row(lawyer);
        row.addProperty("appointment", 1);
        row.addProperty("startingMinute", 10);
        row.addProperty("startingPrice", 30);
        row.addProperty("charge", 4);
        return lawyer;
    }

    /** The client's order with the lawyer, in the given state. */
    private static JsonObject order(User client, User lawyer, int status) {
        JsonObject order = new JsonObject();
        order.addProperty("payerId", client.getuId());
        order.addProperty("expertId", lawyer.getuId());
        order.addProperty("status", status);
        order.addProperty("created", System.currentTimeMillis());
        // insert fills the key field named here on the row it returns; the rating test reads
        // billId back from its bill the same way.
        return Backend.server().store.insert("billOrders", "orderId", order);
    }

    private static RecyclerView list(ReservationActivity screen, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Waits until an adapter is set and holds at least the requested number of items. Unless
        // zero rows are asked for, some row text must also be bound; list(mine, 1) returns once
        // one order is visible.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows
                && (rows == 0 || !MineScreens.texts(list).isEmpty()));
        return list;
    }

    @Test
    public void clientBooksAnExpertThenPaysFromMyReservations() {
        User lawyer = lawyer("13300000001");
        User client = MineScreens.account("13300000002", false, 100);
        Intent book = new Intent().putExtra("user", lawyer).putExtra("fromActivity", 1);
        ReservationDialogActivity booking = Robolectric.buildActivity(ReservationDialogActivity.class, book).setup().get();
        // The first dialog asks for confirmation; the test checks that its message names the
        // lawyer before accepting it.
        Dialog start = ShadowDialog.getLatestDialog();
        assertEquals("预约" + lawyer.getNickName() + "的一对一咨询？", ((TextView) start.findViewById(R.id.bf_dialog_message)).getText().toString());
        Backend.click(start.findViewById(R.id.bf_dialog_btn1));
        // The first click replaces the confirmation with a second dialog, so the wait is for a
        // different dialog that is showing; accepting that one must finish the booking screen.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != start && ShadowDialog.getLatestDialog().isShowing());
        Backend.click(ShadowDialog.getLatestDialog().findViewById(R.id.bf_dialog_btn1));
        assertTrue(booking.isFinishing());
        JsonObject order = Backend.server().store.find("billOrders", "payerId", client.getuId());
        // A fresh booking is stored with status -1, the state the list below labels 待支付.
        assertEquals(-1, order.get("status").getAsInt());

        // my page's "all orders" entry
        ReservationActivity mine = Robolectric.buildActivity(ReservationActivity.class, new Intent().putExtra("from", 3)).setup().get();
        RecyclerView list = list(mine, 1);
        List<String> texts = MineScreens.texts(list);
        // The lawyer's realName appears with two leading spaces in the row text; texts.toString()
        // is the failure message, so a failure prints everything the list showed.
        assertTrue(texts.toString(), texts.contains("  " + MineScreens.row(lawyer).get("realName").getAsString()) && texts.contains("待支付"));
        // Clicking the row body opens UnPaidActy carrying this order's BillOrderInfo, checked by
        // orderId.
        Backend.click(list.getChildAt(0).findViewById(R.id.reservation_ll));
        Intent unpaid = MineScreens.started(mine, UnPaidActy.class);
        assertEquals(order.get("orderId").getAsLong(), ((BillOrderInfo) unpaid.getSerializableExtra("billOrderInfo")).getOrderId());
        // The status button on the row pays in place rather than opening a screen.
        Backend.click(list.getChildAt(0).findViewById(R.id.reservation_style));
        Backend.waitFor(() -> "支付成功，等待专家接受".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order.get("status").getAsInt());
        // The client started with 100 and the lawyer's startingPrice is 30, so 100 - 30 = 70 must
        // remain.
        assertEquals(70, MineScreens.row(client).get("balance").getAsDouble(), 0.001);
        // After paying, the list reloads and shows the order as 待接受, matching status 0 in the
        // store.
        Backend.waitFor(() -> MineScreens.texts((RecyclerView) mine.findViewById(R.id.recycler_view)).contains("待接受"));
    }

    /** Leaving my reservations before the list arrives is no crash. */
    @Test
    public void leavingBeforeTheListArrives() {
        User lawyer = lawyer("13300000005");
        order(MineScreens.account("13300000006", false, 0), lawyer, 0);
        // Nothing is asserted; the test fails only if something throws while the late answer
        // reaches a screen that has already been destroyed.
        synchronized (Backend.server().store) { // the server answers once the screen is gone
            Robolectric.buildActivity(ReservationActivity.class, new Intent().putExtra("from", 3)).setup().pause().stop().destroy();
        }
        // Runs only after the lock is released, so the delayed server answer is handled within the
        // test.
        Backend.settle();
    }

    @Test
    public void clientRatesAFinishedConsultation() {
        User lawyer = lawyer("13300000003");
        User client = MineScreens.account("13300000004", false, 0);
        JsonObject bill = new JsonObject();
        bill.addProperty("userUid", client.getuId());
        bill.addProperty("expertUid", lawyer.getuId());
        bill.addProperty("status", 1);
        bill.addProperty("duration", 600);
        bill.addProperty("totalOrderDuration", 600);
        bill.addProperty("hasComment", 0);
        Backend.server().store.insert("bills", "billId", bill);
        JsonObject order = order(client, lawyer, 5);
        // These fields are set on the object insert returned, after insertion; the test relies on
        // that object being the stored row, so the list sees the order as not yet rated and linked
        // to the bill.
        order.addProperty("hasComment", 0);
        order.add("latestBillId", bill.get("billId"));

        ReservationActivity mine = Robolectric.buildActivity(ReservationActivity.class, new Intent().putExtra("from", 2)).setup().get();
        RecyclerView list = list(mine, 1);
        // A status-5 order whose hasComment is 0 offers 去评价 in its row.
        assertTrue(MineScreens.texts(list).contains("去评价"));
        Backend.click(list.getChildAt(0).findViewById(R.id.reservation_style));
        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] rate = new Intent[1];
        Backend.waitFor(() -> (rate[0] = shadowOf(mine).getNextStartedActivity()) != null);
        Intent request = rate[0];
        assertEquals(One2OneScrollDialogActy.class.getName(), request.getComponent().getClassName());

        One2OneScrollDialogActy rating = Robolectric.buildActivity(One2OneScrollDialogActy.class, request).setup().get();
        assertEquals("10分钟", ((TextView) rating.findViewById(R.id.charge)).getText().toString());
        // Clicking the fourth child of each RatingBar gives four stars, which the store records as
        // abilityStar "4".
        for (int bar : new int[]{R.id.time_star, R.id.communication_star, R.id.solve_star}) {
            ((RatingBar) rating.findViewById(bar)).getChildAt(3).performClick();
        }
        RecyclerView tags = (RecyclerView) rating.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> tags.getAdapter().getItemCount() == 2);
        MineScreens.texts(tags);
        // The second of the two loaded tags is chosen; its id is what the grade's tagIds must
        // hold, "8".
        tags.getChildAt(1).performClick();
        ((EditText) rating.findViewById(R.id.one_to_one_scroll_et)).setText("分析得很清楚");
        Backend.click(rating.findViewById(R.id.commit_btn));
        Backend.waitFor(rating::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        JsonObject grade = Backend.server().store.find("grades", "billId", bill.get("billId").getAsLong());
        assertEquals("4", grade.get("abilityStar").getAsString());
        assertEquals("8", grade.get("tagIds").getAsString());
        assertEquals("分析得很清楚", grade.get("comment").getAsString());

        // Robolectric does not deliver the rating screen's result by itself, so RESULT_OK with
        // position 0 is handed back by hand; the list must then show that row as 已完成.
        shadowOf(mine).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        Backend.waitFor(() -> MineScreens.texts((RecyclerView) mine.findViewById(R.id.recycler_view)).contains("已完成"));
    }
}

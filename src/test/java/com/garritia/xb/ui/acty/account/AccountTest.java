/*
 * Robolectric tests of the lawyer's and the client's account screens: each test creates an account
 * with a starting balance, seeds records through MineRoutes.addRecord, opens the screen and waits
 * on its RecyclerView. Screens a click starts are rebuilt from the recorded intent, and results
 * are passed back with receiveResult, then the main looper is idled so delayed reloads run.
 * Setting Backend.failing to a path makes the tests' requests to it fail, so the screens can be
 * checked after a failed reload. assertTexts checks only that the expected texts are present.
 */
package com.garritia.xb.ui.acty.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.server.MineRoutes;
import com.garritia.xb.server.Store;
import com.garritia.xb.ui.acty.IncomeAndExpenditureActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.transfer.TransferMoneyActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My account: a lawyer's income and records, a client's minutes, buying time, withdrawing, all records. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        // One server serves the whole class; store() below reaches it again.
        Backend.server();
    }

    @Test
    public void lawyerSeesBalanceIncomeAndRecords() {
        // The third argument is the balance: 123.45 here is shown as "123.45", and 100 in the next
        // test as "可提现: 100.00元".
        User lawyer = MineScreens.account("13700000001", true, 123.45);
        MineScreens.row(lawyer).addProperty("incomeTotal", 500);
        // Amounts are in hundredths: 3000 shows as "+30.00" and the 1000 below as "-10.00"; the
        // last argument picks the sign.
        MineRoutes.addRecord(store(), lawyer.getuId(), "咨询收入", 3000, 0, 0);
        MineRoutes.addRecord(store(), lawyer.getuId(), "提现", 0, 1000, 1);

        AccountAcitivy account = Robolectric.buildActivity(AccountAcitivy.class).setup().get();
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        // Three items are one header row plus the two records; with no records the next test sees
        // only the header.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // incomeTotal 500 is shown as "500.0".
        assertTexts(list, java.util.Arrays.asList("123.45", "500.0", "咨询收入", "+30.00", "-10.00"));
    }

    @Test
    public void withdrawingMovesMoneyFromTheBalanceToFrozen() {
        User lawyer = MineScreens.account("13700000002", true, 100);
        AccountAcitivy account = Robolectric.buildActivity(AccountAcitivy.class).setup().get();
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        MineScreens.texts(list);
        // The header's button starts TransferMoneyActy; its intent is kept so the result can be
        // handed back below.
        Backend.click(list.getChildAt(0).findViewById(R.id.account_head_recharge_champion));
        Intent request = MineScreens.started(account, TransferMoneyActy.class);

        TransferMoneyActy transfer = Robolectric.buildActivity(TransferMoneyActy.class, request).setup().get();
        TextView available = (TextView) transfer.findViewById(R.id.transfer_available);
        Backend.waitFor(() -> available.getText().toString().equals("可提现: 100.00元"));
        ((EditText) transfer.findViewById(R.id.transfer_amount)).setText("30");
        ((EditText) transfer.findViewById(R.id.transfer_account_name)).setText("张三");
        ((EditText) transfer.findViewById(R.id.transfer_account_no)).setText("6222000011112222");
        // Withdrawing 30 of 100 ends the screen with RESULT_OK and leaves balance 70 and frozen 30
        // on the server row.
        Backend.click(transfer.findViewById(R.id.transfer_btn));
        Backend.waitFor(transfer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertEquals(70, MineScreens.row(lawyer).get("balance").getAsDouble(), 0.001);
        assertEquals(30, MineScreens.row(lawyer).get("frozen").getAsDouble(), 0.001);

        // After the result the account reloads: header plus the new 提现 record, with the balance
        // shown as "70.0".
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTexts(list, java.util.Arrays.asList("70.0", "提现", "-30.00"));
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        User lawyer = MineScreens.account("13700000003", true, 10);
        // Built without an intent, unlike the withdrawal reached from the account screen.
        TransferMoneyActy transfer = Robolectric.buildActivity(TransferMoneyActy.class).setup().get();
        TextView available = (TextView) transfer.findViewById(R.id.transfer_available);
        Backend.waitFor(() -> available.getText().toString().equals("可提现: 10.00元"));
        ((EditText) transfer.findViewById(R.id.transfer_amount)).setText("50");
        ((EditText) transfer.findViewById(R.id.transfer_account_name)).setText("张三");
        ((EditText) transfer.findViewById(R.id.transfer_account_no)).setText("6222000011112222");
        // 50 against an available 10 gives a toast, keeps the screen open and leaves the balance
        // at 10.
        Backend.click(transfer.findViewById(R.id.transfer_btn));
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());
        assertEquals(10, MineScreens.row(lawyer).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void clientSeesMinutesAndSpending() {
        User client = MineScreens.account("13700000004", false, 0);
        MineScreens.row(client).addProperty("minute", 25);
        MineRoutes.addRecord(store(), client.getuId(), "咨询消费", 0, 0, 1);
        // addRecord takes no minutes, so the record's minute field is set afterwards; it shows as
        // "-5".
        store().where("accountRecords", r -> r.get("uId").getAsLong() == client.getuId()).get(0).addProperty("minute", 5);

        AccountUserAcitivy account = Robolectric.buildActivity(AccountUserAcitivy.class).setup().get();
        TextView minutes = (TextView) account.findViewById(R.id.account_user_minute);
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter() != null);
        assertEquals("25", minutes.getText().toString());
        assertTexts(list, java.util.Arrays.asList("咨询消费", "-5"));
    }

    @Test
    public void buyingTimeOpensThePurchasePageAndReloadsTheMinutes() {
        User client = MineScreens.account("13700000005", false, 0);
        AccountUserAcitivy account = Robolectric.buildActivity(AccountUserAcitivy.class).setup().get();
        TextView minutes = (TextView) account.findViewById(R.id.account_user_minute);
        // With no records the empty view shows; waiting on it means the first load has finished.
        Backend.waitFor(() -> account.findViewById(R.id.empty_view).isShown());

        Backend.click(account.findViewById(R.id.buy_time));
        Intent page = MineScreens.started(account, WebView.class);
        assertTrue(page.getStringExtra("url").contains("/userCenter/learnCharge.html?appNo="));
        // The purchase page is opened with form 4.
        assertEquals(4, page.getIntExtra("form", 0));

        // The server row changes before the result comes back, so the reload must fetch 60 rather
        // than keep the old value.
        MineScreens.row(client).addProperty("minute", 60);
        shadowOf(account).receiveResult(page, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.waitFor(() -> minutes.getText().toString().equals("60"));
    }

    /** Records already shown stay when their reload after buying time fails. */
    @Test
    public void aFailedReloadKeepsTheRecordsShown() {
        User client = MineScreens.account("13700000007", false, 0);
        for (int i = 1; i <= 8; i++) {
            MineRoutes.addRecord(store(), client.getuId(), "咨询消费" + i, 0, 0, 1);
        }
        AccountUserAcitivy account = Robolectric.buildActivity(AccountUserAcitivy.class).setup().get();
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter() != null);
        Backend.click(account.findViewById(R.id.buy_time));
        // Set after the first load and before the result, so only the reload that follows buying
        // time fails.
        Backend.failing = "/accountRecord";
        shadowOf(account).receiveResult(MineScreens.started(account, WebView.class), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Backend.settle();
        // Lays the list out again so the rows read below reflect its state after the failed
        // reload.
        list.requestLayout();
        assertTexts(list, java.util.Arrays.asList("咨询消费1", "咨询消费5"));
    }

    @Test
    public void allRecordsOpenFromTheAccountAndLoadPageByPage() {
        User lawyer = MineScreens.account("13700000006", true, 0);
        for (int i = 1; i <= 12; i++) {
            MineRoutes.addRecord(store(), lawyer.getuId(), "咨询收入" + i, i * 100, 0, 0);
        }
        AccountAcitivy account = Robolectric.buildActivity(AccountAcitivy.class).setup().get();
        RecyclerView list = (RecyclerView) account.findViewById(R.id.recycler_view);
        // Twelve records give 11 items on the account screen, so the list there does not hold
        // every record.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        MineScreens.texts(list);
        // The second row's expenditure area opens the full records screen.
        Backend.click(list.getChildAt(1).findViewById(R.id.expenditure_ll));

        IncomeAndExpenditureActy records = Robolectric.buildActivity(IncomeAndExpenditureActy.class,
                MineScreens.started(account, IncomeAndExpenditureActy.class)).setup().get();
        RecyclerView all = (RecyclerView) records.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 11);
        // a page that failed to come is asked for again
        Backend.failing = "/accountRecord";
        // Scrolling to the end asks for the next page while that path fails.
        all.scrollBy(0, 100000);
        Backend.settle();
        Backend.failing = null;
        // Scrolling up and back down asks for the same page again once failing is cleared; the
        // count then reaches 12.
        all.scrollBy(0, -100);
        all.scrollBy(0, 100000);
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 12);
        assertTrue(MineScreens.texts(all).contains("咨询收入1"));
    }

    /**
     * The message shows every text found, so a failure shows what the list actually held.
     */
    private static void assertTexts(RecyclerView list, java.util.List<String> expected) {
        java.util.List<String> texts = MineScreens.texts(list);
        assertTrue(texts.toString(), texts.containsAll(expected));
    }

    private static Store store() {
        return Backend.server().store;
    }
}

/*
 * Exercises PublishQuestionActy against the Backend store. The tests cover publishing from an
 * empty my-questions screen with a preset location fix, refusing empty content, paying a chosen
 * amount from the balance, sending a short balance to the top-up page, and keeping a draft after
 * exit. fill builds the screen and picks a category through two tag dialogs. tapMoney taps an
 * amount cell, and stored reads back the one issue with the given content. A static day counter
 * moves the shadow clock forward before each test, and the permissions are granted before any
 * screen is built.
 */
package com.garritia.xb.ui.acty.question;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garritia.xb.Backend;
import com.garritia.xb.MineScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.PublishQuestionActy;
import com.garritia.xb.ui.acty.WebView;
import com.garritia.xb.ui.acty.dialogstyle.PostQuestionActivity;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

import static com.garritia.xb.ui.acty.question.QuestionScreens.dialog;
import static com.garritia.xb.ui.acty.question.QuestionScreens.pick;
import static com.garritia.xb.ui.acty.question.QuestionScreens.row;
import static com.garritia.xb.ui.acty.question.QuestionScreens.started;
import static com.garritia.xb.ui.acty.question.QuestionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a question: content, category, paid amount, top-up, draft, recommended lawyers. */
@RunWith(RobolectricTestRunner.class)
public class PublishQuestionActyTest {

    /**
     * stored looks issues up by this text and requires exactly one match.
     */
    private static final String CONTENT = "离婚后孩子的抚养权归谁？";

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    /** Tests share the app's double-click guard; each one starts a day after the last click. */
    private static int days;

    @Before
    public void grantLocation() {
        // advanceBy adds to the clock, so the offsets grow by one more day per test: one day
        // before the first test, two before the next, and so on.
        ShadowSystemClock.advanceBy(Duration.ofDays(++days));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Types the question and picks 婚姻家庭 / 抚养权 through the two tag dialogs. */
    private static PublishQuestionActy fill(Intent intent, String content) {
        // Callers pass the intent a screen was started with, or an empty Intent when they open the
        // screen directly.
        PublishQuestionActy publish = Robolectric.buildActivity(PublishQuestionActy.class, intent).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText(content);
        publish.findViewById(R.id.tag_ll).performClick();
        // Position 0 in the first dialog picks the category. dialog() then waits for the second
        // dialog, where position 1 picks the sub-category, and the label shows only that last
        // pick.
        pick(dialog(), R.id.tag_list, 0);
        pick(dialog(), R.id.tag_list, 1);
        assertEquals("抚养权", ((TextView) publish.findViewById(R.id.publish_chose_tag)).getText().toString());
        return publish;
    }

    private static void tapMoney(PublishQuestionActy publish, int position) {
        GridView grid = (GridView) publish.findViewById(R.id.noScrollGridView_totle);
        // getView builds the cell for the position, because the grid has never been laid out; the
        // position also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static JsonObject stored(String content) {
        // A missing or duplicate publish makes the size check fail, rather than silently reading
        // the wrong row.
        List<JsonObject> rows = Backend.server().store.where("issues", q -> q.get("content").getAsString().equals(content));
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** A new user asks from "my questions"; a recommended lawyer opens; the question lists there and opens in its detail. */
    @Test
    public void publishedQuestionListsInMyQuestionsAndOpens() {
        Backend.signIn("13800000001", "123456");
        // A network-type fix with city and province set is what the publish sends as location; the
        // stored location is checked against the city below.
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setCity("杭州市");
        fix.setProvince("浙江省");
        LocationClient.setFix(fix);
        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        // A visible empty view means the list has loaded with no questions for this new user.
        Backend.waitFor(() -> mine.findViewById(R.id.empty_view_for_question).getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.question_btn).performClick();
        Intent ask = started(mine, PublishQuestionActy.class);
        PublishQuestionActy publish = fill(ask, CONTENT);
        // The test publishes only once the prompt holds text.
        Backend.waitFor(() -> ((TextView) publish.findViewById(R.id.acty_publish_que_prompt)).getText().length() > 0);
        publish.findViewById(R.id.tb_right_text).performClick();
        Backend.waitFor(publish::isFinishing);

        assertEquals("发布提问成功", ShadowToast.getTextOfLatestToast());
        assertEquals("杭州市", stored(CONTENT).get("location").getAsString());
        // After publishing, the screen starts the recommended-lawyer page; started skips any other
        // intents it sent first.
        PostQuestionActivity lawyers = Robolectric.buildActivity(PostQuestionActivity.class,
                started(publish, PostQuestionActivity.class)).setup().get();
        RecyclerView recommended = (RecyclerView) lawyers.findViewById(R.id.post_question_recycler);
        assertTrue(texts(recommended).contains("张明"));
        View first = row(recommended, 0);
        String name = ((TextView) first.findViewById(R.id.champion_lawyer_name)).getText().toString();
        first.findViewById(R.id.question_answer_lay_ll).performClick();
        // The lawyerId extra must equal the stored uId of the user whose real name the first row
        // shows; the default 0 makes a missing extra fail.
        assertEquals(Backend.server().store.find("users", "realName", name).get("uId").getAsLong(),
                started(lawyers, UserPersonalActy.class).getLongExtra("lawyerId", 0));

        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The publish result goes back to my questions with the original ask intent, which makes
        // the list show the new question.
        shadowOf(mine).receiveResult(ask, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(texts(list).contains(CONTENT));

        row(list, 0).performClick();
        // The tap on the first row started the detail screen, and its intent is taken from the
        // my-questions screen.
        QuestionDetailActy detail = Robolectric.buildActivity(QuestionDetailActy.class,
                started(mine, QuestionDetailActy.class)).setup().get();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        List<String> shown = texts(rows);
        assertTrue(shown.contains(CONTENT));
        // The detail shows the city from the location fix.
        assertTrue(shown.contains("杭州市"));
    }

    /** The mistake the screen checks for: publishing without content is refused with a hint. */
    @Test
    public void emptyContentIsRefused() {
        Backend.signIn("13800000002", "123456");
        PublishQuestionActy publish = fill(new Intent(), "");
        publish.findViewById(R.id.tb_right_text).performClick();

        assertEquals("提问内容不能为空", ShadowToast.getTextOfLatestToast());
        // A predicate that is true for every row returns all issues, so an empty result shows that
        // nothing was stored.
        assertTrue(Backend.server().store.where("issues", q -> true).isEmpty());
    }

    /** A chosen amount the balance covers is confirmed and sent in fen; the balance pays it, and a next amount past what is left goes to the top-up page. */
    @Test
    public void chosenAmountIsSentAndPaid() {
        // The account is made with 30, and the balance check below expects 30 − 12 = 18 left.
        User user = MineScreens.account("13800000003", false, 30);
        // The same row object is read after publishing, so it reflects the payment made in the
        // store.
        JsonObject row = Backend.server().store.find("users", "uId", user.getuId());

        PublishQuestionActy publish = fill(new Intent(), CONTENT);
        // Cell 5 opens the amount-input dialog, where 12 is typed and confirmed.
        tapMoney(publish, 5);
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.money_input)).setText("12");
        input.findViewById(R.id.money_ok).performClick();
        publish.findViewById(R.id.tb_right_text).performClick();
        // The confirm dialog's second button accepts paying from the balance.
        dialog().findViewById(R.id.bf_dialog_btn2).performClick();
        Backend.waitFor(publish::isFinishing);

        // 12 is stored in fen, as 12 × 100 = 1200.
        assertEquals(1200, stored(CONTENT).get("earnestMoneyAmount").getAsInt());
        assertEquals(18, row.get("balance").getAsDouble(), 0.001);

        // The recommended-lawyer screen is built and settled before the second publish begins.
        Robolectric.buildActivity(PostQuestionActivity.class, started(publish, PostQuestionActivity.class)).setup();
        Backend.settle();
        PublishQuestionActy next = fill(new Intent(), "房租押金不退怎么办？");
        // Cell 2 is 20, or 2000 fen, which is more than the 18 left, so publishing goes to the
        // top-up page for the full amount.
        tapMoney(next, 2);
        Backend.click(next.findViewById(R.id.tb_right_text));
        assertEquals(2000, started(next, WebView.class).getIntExtra("amount", 0));
    }

    /** A short balance opens the top-up page for the amount; closing it there publishes. */
    @Test
    public void shortBalanceGoesThroughTopUp() {
        User user = Backend.signIn("13800000004", "123456");
        PublishQuestionActy publish = fill(new Intent(), CONTENT);
        // Cell 1 is 10, or 1000 fen, which this new user's balance does not cover.
        tapMoney(publish, 1);
        publish.findViewById(R.id.tb_right_text).performClick();

        Intent topUp = started(publish, WebView.class);
        assertEquals(1000, topUp.getIntExtra("amount", 0));
        assertTrue(topUp.getStringExtra("url").contains("/userCenter/learnQrecharge.html"));
        // The balance is raised to 10 directly in the store, so the amount is covered when the
        // publish screen gets its result.
        Backend.server().store.find("users", "uId", user.getuId()).addProperty("balance", 10);
        WebView page = Robolectric.buildActivity(WebView.class, topUp).setup().get();
        page.finish();
        // The top-up page's own result code and intent are handed back with the top-up request,
        // and the publish screen then publishes and finishes.
        shadowOf(publish).receiveResult(topUp, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Backend.waitFor(publish::isFinishing);

        assertEquals(1000, stored(CONTENT).get("earnestMoneyAmount").getAsInt());
    }

    /** Leaving through "退出" keeps the text and the category; the next publish screen shows them. */
    @Test
    public void draftIsKeptAndRestored() {
        Backend.signIn("13800000005", "123456");
        PublishQuestionActy publish = fill(new Intent(), CONTENT);
        publish.findViewById(R.id.tb_left).performClick();
        // The second button of the exit dialog leaves the screen and keeps the draft.
        dialog().findViewById(R.id.bf_dialog_btn2).performClick();
        assertTrue(publish.isFinishing());

        // A fresh screen with no intent reads the kept draft back.
        PublishQuestionActy again = Robolectric.buildActivity(PublishQuestionActy.class).setup().get();
        assertEquals(CONTENT, ((EditText) again.findViewById(R.id.content)).getText().toString());
        assertEquals("抚养权", ((TextView) again.findViewById(R.id.publish_chose_tag)).getText().toString());
    }

    /** A category without sub-categories is kept in the draft too, and the restored question publishes. */
    @Test
    public void draftOfACategoryWithoutSubCategoriesPublishes() {
        Backend.signIn("13800000006", "123456");
        PublishQuestionActy publish = Robolectric.buildActivity(PublishQuestionActy.class).setup().get();
        ((EditText) publish.findViewById(R.id.content)).setText(CONTENT);
        publish.findViewById(R.id.tag_ll).performClick();
        // Position 2 is a category with no sub-categories, so no second dialog is waited for.
        pick(dialog(), R.id.tag_list, 2);
        publish.findViewById(R.id.tb_left).performClick();
        dialog().findViewById(R.id.bf_dialog_btn2).performClick();

        PublishQuestionActy again = Robolectric.buildActivity(PublishQuestionActy.class).setup().get();
        assertEquals("债权债务", ((TextView) again.findViewById(R.id.publish_chose_tag)).getText().toString());
        again.findViewById(R.id.tb_right_text).performClick();
        Backend.waitFor(again::isFinishing);
        // The restored category reaches the stored question as secondClassifyId 13.
        assertEquals(13, stored(CONTENT).get("secondClassifyId").getAsLong());
    }
}

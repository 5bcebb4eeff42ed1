/*
 * Checks QuestionDetailActy against questions seeded through QuestionScreens.question, each under
 * the same classify ids. Each test opens the detail with the extras a deep link uses, then acts on
 * it. In one, a second signed-in user answers through the quick-reply dialog. In another, an
 * answer inserted straight into the store leads to its answerer's profile. The other two follow
 * the similar-questions link into QuestionListActy, whose tabs and category chips are checked. The
 * store is reset before every test, so counts such as the single answer by uId 11 see only that
 * test's rows.
 */
package com.garritia.xb.ui.acty.question;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.garritia.xb.ui.acty.question.QuestionScreens.dialog;
import static com.garritia.xb.ui.acty.question.QuestionScreens.pick;
import static com.garritia.xb.ui.acty.question.QuestionScreens.question;
import static com.garritia.xb.ui.acty.question.QuestionScreens.row;
import static com.garritia.xb.ui.acty.question.QuestionScreens.started;
import static com.garritia.xb.ui.acty.question.QuestionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The question detail: its answerers and experts, answering as a checked expert, the answerer's profile, similar questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActyTest {

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    @Before
    public void resetStore() {
        // Without this reset, answers and issues from earlier tests would change the counts and
        // row positions asserted here.
        Backend.server().store.reset();
    }

    /** Opens the detail of a question the way a deep link does (from 1 + issueId). */
    private static QuestionDetailActy open(JsonObject issue) {
        // The issueId is read from the stored row, because insert assigns it, and it is sent as an
        // int.
        Intent intent = new Intent().putExtra("from", 1).putExtra("issueId", issue.get("issueId").getAsInt());
        QuestionDetailActy detail = Robolectric.buildActivity(QuestionDetailActy.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // Row 0 is the question itself, so more than one row means something below it has loaded
        // as well.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        return detail;
    }

    /** A checked expert answers with a quick reply; the detail then shows the expert and the answer. */
    @Test
    public void checkedExpertAnswers() {
        User asker = Backend.signIn("13800000011", "123456");
        JsonObject issue = question(asker.getuId(), "房东不退押金怎么办？", System.currentTimeMillis());
        // Signing in again makes the checked expert the current user, and the answer count below
        // expects that expert's uId to be 11.
        Backend.signIn("13900000011", "123456");
        QuestionDetailActy detail = open(issue);
        assertEquals("回应", ((TextView) detail.findViewById(R.id.tb_right_text)).getText().toString());

        detail.findViewById(R.id.tb_right_text).performClick();
        android.app.Dialog options = dialog();
        // Option 1 of the quick-reply list is chosen and sent; its text is the reply the rows are
        // then waited on for.
        pick(options, R.id.option_list, 1);
        options.findViewById(R.id.option_send).performClick();
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> texts(rows).contains("建议先协商解决，协商不成可以起诉。"));

        assertTrue(texts(rows).contains("张明"));
        // Exactly one answer by uId 11, so the send stored a single answer.
        assertEquals(1, Backend.server().store.where("answers", a -> a.get("answerUId").getAsLong() == 11).size());
    }

    /** Tapping an answerer's row opens that expert's profile page. */
    @Test
    public void answererRowOpensProfile() {
        User asker = Backend.signIn("13800000012", "123456");
        JsonObject issue = question(asker.getuId(), "借款到期不还怎么办？", System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        // Copying the stored issueId ties the answer to this question, and answerUId 12 is the
        // expert whose profile is expected.
        answer.add("issueId", issue.get("issueId"));
        answer.addProperty("answerUId", 12);
        answer.addProperty("content", "可以起诉");
        answer.addProperty("created", System.currentTimeMillis());
        Backend.server().store.insert("answers", "answerId", answer);
        QuestionDetailActy detail = open(issue);

        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // Row 1 is the first answer row, below the question row.
        row(rows, 1).findViewById(R.id.question_answer_lay_ll).performClick();
        Intent profile = started(detail, UserPersonalActy.class);
        assertEquals(12L, profile.getLongExtra("lawyerId", 0));
        // The profile intent carries both the answerer's uId and nickname, and both are checked.
        assertEquals("李芳", profile.getStringExtra("nickname"));
    }

    /** "相似问题" opens the category's tabs on the question's own sub-category, listing its questions. */
    @Test
    public void similarQuestionsByCategory() {
        User asker = Backend.signIn("13800000013", "123456");
        // Created a second earlier than the next question, with the same classify ids, so both
        // belong in the same sub-category list.
        JsonObject issue = question(asker.getuId(), "孩子跟谁生活？", System.currentTimeMillis() - 1000);
        question(asker.getuId(), "抚养费怎么算？", System.currentTimeMillis());
        QuestionDetailActy detail = open(issue);

        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recycler_view);
        row(rows, 0).findViewById(R.id.similar_question_tv).performClick();
        QuestionListActy similar = Robolectric.buildActivity(QuestionListActy.class,
                started(detail, QuestionListActy.class)).setup().get();
        ViewPager pager = (ViewPager) similar.findViewById(R.id.detail_viewpager);
        // The adapter is null until the category's sub-tabs load, and this category has four of
        // them.
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);

        assertEquals("婚姻家庭", ((TextView) similar.findViewById(R.id.tb_tv)).getText().toString());
        // Index 1 is the question's own sub-category tab, and index 3 is the fourth tab, titled
        // "其他".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("其他", pager.getAdapter().getPageTitle(3).toString());
        // getItem(1) gives the fragment behind tab 1, and its view holds that tab's own question
        // list.
        RecyclerView list = (RecyclerView) ((QuestionListActy.TagPagerAdapter) pager.getAdapter()).getItem(1)
                .getView().findViewById(R.id.recycler_view);
        // At least two rows, since both seeded questions share the sub-category.
        Backend.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        List<String> shown = texts(list);
        assertTrue(shown.contains("孩子跟谁生活？"));
        assertTrue(shown.contains("抚养费怎么算？"));
    }

    /** The category grid under the title: a chip switches the tabs to that category's sub-tabs. */
    @Test
    public void categoryChipSwitchesTheTabs() {
        User asker = Backend.signIn("13800000014", "123456");
        QuestionDetailActy detail = open(question(asker.getuId(), "孩子跟谁生活？", System.currentTimeMillis()));
        row((RecyclerView) detail.findViewById(R.id.recycler_view), 0).findViewById(R.id.similar_question_tv).performClick();
        QuestionListActy similar = Robolectric.buildActivity(QuestionListActy.class,
                started(detail, QuestionListActy.class)).setup().get();
        ViewPager pager = (ViewPager) similar.findViewById(R.id.detail_viewpager);
        RecyclerView chips = (RecyclerView) similar.findViewById(R.id.select_recyclerview);
        // The chip grid has three categories once both adapters are set.
        Backend.waitFor(() -> pager.getAdapter() != null && chips.getAdapter() != null && chips.getAdapter().getItemCount() == 3);

        // Tapping the title row shows the chip grid.
        similar.findViewById(R.id.tb_tv_ll).performClick();
        assertEquals(View.VISIBLE, similar.findViewById(R.id.select_recyclerview_ll).getVisibility());
        assertEquals("房产纠纷", texts(chips).get(1));
        // Tapping chip 1 retitles the screen, hides the grid again and rebuilds the pager with
        // that category's three sub-tabs.
        row(chips, 1).findViewById(R.id.category_tv).performClick();
        Backend.waitFor(() -> "房产纠纷".equals(((TextView) similar.findViewById(R.id.tb_tv)).getText().toString()));
        assertEquals(View.GONE, similar.findViewById(R.id.select_recyclerview_ll).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("房屋买卖", pager.getAdapter().getPageTitle(0).toString());
    }
}

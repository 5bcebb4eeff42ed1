/*
 * Seeds twelve questions for the signed-in user and one from user 11, then opens
 * MyQuestionActivity through the mine screen. It checks paging: the first load holds ten rows with
 * the newest on top, and scrolling to the end loads the other two. A further scroll removes the
 * loading-more row. QuestionScreens supplies the seeding, the started intent and the row texts,
 * and scrollToEnd is what triggers each next-page load.
 */
package com.garritia.xb.ui.acty.question;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.xb.Backend;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.MineActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garritia.xb.ui.acty.question.QuestionScreens.question;
import static com.garritia.xb.ui.acty.question.QuestionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My questions: the user's own questions, newest first, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

    @BeforeClass
    public static void startServer() {
        Backend.server();
    }

    /**
     * Scrolling to the end of the first ten loads the rest; other users' questions stay out; the
     * empty page after the last ends the "loading more" row.
     */
    @Test
    public void scrollingLoadsTheNextPage() {
        User user = Backend.signIn("13800000021", "123456");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 12; i++) {
            // Each created time is one millisecond later than the one before, so "问题12" is the
            // newest and must head the list.
            question(user.getuId(), "问题" + i, now - 100000 + i);
        }
        // This one is newer than all twelve, so it would sort first if another user's question
        // leaked into the list.
        question(11, "别人的问题", now);
        MineActivity page = Robolectric.buildActivity(MineActivity.class).setup().get();
        Backend.settle();
        Backend.click(page.findViewById(R.id.question_rl));
        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class,
                QuestionScreens.started(page, MyQuestionActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        BaseRecyclerAdapter<Issue, ?> adapter = (BaseRecyclerAdapter<Issue, ?>) list.getAdapter();
        // The first page holds ten of the twelve questions.
        Backend.waitFor(() -> adapter.getDataCount() == 10);
        assertEquals("问题12", texts(list).get(0));

        scrollToEnd(list);
        Backend.waitFor(() -> adapter.getDataCount() == 12);
        assertTrue(adapter.getDataList().stream().noneMatch(issue -> issue.getContent().equals("别人的问题")));
        // After the second page the loading row is still shown; only the empty page fetched by the
        // next scroll removes it.
        assertTrue(texts(list).contains("正在加载更多…"));
        scrollToEnd(list);
        Backend.settle();
        assertFalse(texts(list).contains("正在加载更多…"));
    }

    /**
     * The list gets a fixed 1080x300 size and a layout before scrolling, because an unlaid list
     * has no rows to scroll through. The 100000 px scroll then reaches the last row whatever the
     * content height.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 100000);
    }
}

/*
 * Exercises SearchActy under Robolectric against the shared Backend. open starts it with focus in
 * the search box, and search types a term and presses Enter. Results live in whichever fragment
 * sits in fragment_container: SearchAllFragment for the mixed view, and SearchUserOnlyFragment or
 * SearchMediaAndGroupFragment for the full lists. Names and questions are read from that
 * fragment's recycler_view. Backend.failing is set to a path or query piece to make matching
 * requests fail, which drives the error and retry cases.
 */
package com.garritia.xb.ui.fragment.search;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.R;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garritia.xb.ChampionScreens.issue;
import static com.garritia.xb.ChampionScreens.lawyer;
import static com.garritia.xb.ChampionScreens.row;
import static com.garritia.xb.ChampionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search history and hot terms, mixed results, all users, all questions; an empty search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void startsFromAHotTermAndRemembersIt() {
        SearchActy search = open();
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.search_hot_flow);
        // Three hot terms are expected from the server, and the second is 房产纠纷.
        Backend.waitFor(() -> hot.getChildCount() == 3);
        assertEquals("房产纠纷", ((TextView) hot.getChildAt(1)).getText().toString());

        // Tapping a hot term fills the box and runs the search. Both 李芳 and 张明 must be among the
        // users found.
        Backend.click(hot.getChildAt(1));
        assertEquals("房产纠纷", box(search).getText().toString());
        Backend.waitFor(() -> users(search).containsAll(Arrays.asList("李芳", "张明")));

        // A new screen must list the term in its history, so history outlives the screen that
        // recorded it. After clearing, a third screen also finds the history empty.
        SearchActy again = open();
        ViewGroup history = (ViewGroup) again.findViewById(R.id.flow_layout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals("房产纠纷", ((TextView) history.getChildAt(0)).getText().toString());
        Backend.click(again.findViewById(R.id.search_clear));
        assertEquals(0, history.getChildCount());
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.flow_layout)).getChildCount());
    }

    @Test
    public void showsAFewUsersAndQuestionsThenAllOfEach() {
        for (int i = 0; i < 5; i++) {
            // Five lawyers and five issues all contain 遗产. The mixed view is expected to show only
            // three of each.
            lawyer("137000009" + (10 + i), "遗产律师" + i, 1, 2, "11", "律师执业证");
            issue("父亲去世后遗产怎么分" + i, 1000 + i);
        }
        SearchActy search = search("遗产");
        Backend.waitFor(() -> users(search).size() == 3);
        RecyclerView list = list(search);
        assertEquals(Arrays.asList("相关用户", "相关问题"), texts(list, R.id.search_title_tv));
        assertEquals(3, texts(list, R.id.search_issue_content).size());
        // The last seeded issue, with the largest second argument (1004), is expected at the top.
        assertEquals("父亲去世后遗产怎么分4", texts(list, R.id.search_issue_content).get(0));

        // search_more_tv in the users header switches to the user-only fragment, which then shows
        // all five.
        Backend.click(row(list, R.id.search_title_tv, "相关用户").findViewById(R.id.search_more_tv));
        Backend.waitFor(() -> current(search) instanceof SearchUserOnlyFragment && users(search).size() == 5);
        Backend.click(row(list(search), R.id.search_user_name, "遗产律师2"));
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserPersonalActy.class.getName(), profile.getComponent().getClassName());

        // left_image goes back from a full list to the mixed view, which again shows three users.
        Backend.click(search.findViewById(R.id.left_image));
        Backend.waitFor(() -> current(search) instanceof SearchAllFragment && users(search).size() == 3);
        Backend.click(row(list(search), R.id.search_title_tv, "相关问题").findViewById(R.id.search_more_tv));
        Backend.waitFor(() -> current(search) instanceof SearchMediaAndGroupFragment
                && texts(list(search), R.id.search_issue_content).size() == 5);
        Backend.click(row(list(search), R.id.search_issue_content, "父亲去世后遗产怎么分1"));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(QuestionDetailActy.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void goesStraightToTheUserListWhenOnlyUsersMatch() {
        for (int i = 0; i < 4; i++) {
            lawyer("137000009" + (20 + i), "海事律师" + i, 2, 1, "12", "律师执业证");
        }
        SearchActy search = search("海事");
        Backend.waitFor(() -> current(search) instanceof SearchUserOnlyFragment && users(search).size() == 4);
        // When only users match, the user list is the first view. Back therefore leaves the
        // activity instead of returning to a mixed view.
        Backend.click(search.findViewById(R.id.left_image));
        assertTrue(search.isFinishing());
    }

    /** A search that fails says so; a page of users that failed to come is asked for again. */
    @Test
    public void aFailedSearchSaysSoAndAFailedPageComesLater() {
        // The query request fails, so empty_view must show the network error text.
        Backend.failing = "/search/getNewQuery";
        SearchActy offline = search("海商");
        Backend.settle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.empty_view).getVisibility());
        assertEquals("网络异常，请稍后重试", ((TextView) offline.findViewById(R.id.empty_result)).getText().toString());

        Backend.failing = null;
        for (int i = 0; i < 15; i++) {
            lawyer("13700000" + (930 + i), "海商律师" + i, 1, 1, "12", "律师执业证");
        }
        SearchActy search = search("海商");
        // The adapter's data count is 11 after the first page, and it must reach 16 once page two
        // has loaded.
        Backend.waitFor(() -> current(search) instanceof SearchUserOnlyFragment && ((BaseRecyclerAdapter<?, ?>) list(search).getAdapter()).getDataCount() == 11);
        // Page two fails on the first scroll to the end. Scrolling up a little and down again must
        // ask for it again, and this time it succeeds.
        Backend.failing = "pageNum=2";
        list(search).scrollBy(0, 100000);
        Backend.settle();
        Backend.failing = null;
        list(search).scrollBy(0, -100);
        list(search).scrollBy(0, 100000);
        Backend.waitFor(() -> ((BaseRecyclerAdapter<?, ?>) list(search).getAdapter()).getDataCount() == 16);
    }

    @Test
    public void anEmptySearchFindsNothing() {
        SearchActy search = search("");
        // An empty term ends on the no-results text. empty_result may not exist at first, hence
        // the null check.
        Backend.waitFor(() -> search.findViewById(R.id.empty_result) != null
                && search.findViewById(R.id.empty_result).getVisibility() == View.VISIBLE);
        assertEquals("搜索无相关内容", ((TextView) search.findViewById(R.id.empty_result)).getText().toString());
        assertTrue(users(search).isEmpty());
    }

    /** Opens search as the home header does; the box has the focus, as on a device. */
    private static SearchActy open() {
        // Starts the screen with an explicit intent. Focus is then set both on the view and in the
        // shadow.
        SearchActy search = Robolectric.buildActivity(SearchActy.class, new Intent(RuntimeEnvironment.getApplication(), SearchActy.class)).setup().get();
        box(search).requestFocus();
        shadowOf(search).setCurrentFocus(box(search));
        return search;
    }

    /** Types the text into the box and presses Enter. */
    private static SearchActy search(String text) {
        SearchActy search = open();
        EditText box = box(search);
        box.setText(text);
        // Sends Enter down and then up, as a key press on a device does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return search;
    }

    private static EditText box(SearchActy search) {
        return (EditText) search.findViewById(R.id.search_et);
    }

    private static Fragment current(SearchActy search) {
        return search.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(SearchActy search) {
        return (RecyclerView) current(search).getView().findViewById(R.id.recycler_view);
    }

    private static List<String> users(SearchActy search) {
        Fragment fragment = current(search);
        // Returns an empty list until a results fragment with a list exists, so waitFor conditions
        // can poll from the start.
        if (fragment == null || fragment.getView() == null || fragment.getView().findViewById(R.id.recycler_view) == null) {
            return new ArrayList<>();
        }
        return texts(list(search), R.id.search_user_name);
    }
}

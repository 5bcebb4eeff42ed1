/*
 * Opens MainActy under Robolectric against the shared Backend and taps through the home feed that
 * its MainFragment shows, checking which activity each tap starts and with which extras. Seed data
 * goes into the server store through the ChampionScreens helpers, and started intents are read
 * back from the main activity's shadow. To find the feed, home picks the MainFragment from the
 * fragment manager and feed takes its RecyclerView. tabs goes one step further to the question
 * pager inside the feed. The tip tests rely on MainActy.highLight, a static field shared across
 * activities.
 */
package com.garritia.xb.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.R;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.MainInfo;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.BaseApplication;
import com.garritia.xb.ui.acty.MainActy;
import com.garritia.xb.ui.acty.MineActivity;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.ui.acty.championlist.ChampionListActy;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.garritia.xb.ChampionScreens.issue;
import static com.garritia.xb.ChampionScreens.lawyer;
import static com.garritia.xb.ChampionScreens.row;
import static com.garritia.xb.ChampionScreens.tag;
import static com.garritia.xb.ChampionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The taps of the home feed, as a new user opens the app; the feed kept in the cache. */
@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void aTagOfTheBannerOpensItsLawyers() {
        MainActy main = open();
        RecyclerView feed = feed(main);
        Backend.waitFor(() -> feed.getChildCount() > 1);
        // The banner is child 0 of the feed. Its inner list must have a nonzero height, meaning it
        // was laid out with its tags.
        assertTrue("the banner shows its tags", ((RecyclerView) feed.getChildAt(0).findViewById(R.id.list)).getHeight() > 0);
        Backend.waitFor(() -> texts(feed, R.id.champion_head_text).contains("民事纠纷"));
        RecyclerView tags = (RecyclerView) row(feed, R.id.champion_head_text, "民事纠纷").findViewById(R.id.list);
        // The click goes to the row's tag_ll container, not its text. The started list screen gets
        // the tag as a serialized ChampionTag in the championTag extra.
        Backend.click(row(tags, R.id.tag_tv, "婚姻家庭").findViewById(R.id.tag_ll));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ChampionListActy.class.getName(), started.getComponent().getClassName());
        assertEquals(11, ((ChampionTag) started.getSerializableExtra("championTag")).getTagId());
    }

    /** Signed in: the start loads the feed once, so each lawyer shows once. */
    @Test
    public void aLawyerRowOpensTheProfile() {
        Backend.signIn("13700000701", "secret1");
        MainActy main = open();
        RecyclerView feed = feed(main);
        Backend.waitFor(() -> !texts(feed, R.id.champion_name).isEmpty());
        // Settles after the first names appear, so rows from any second load would be present
        // before the duplicate check.
        Backend.settle();
        List<String> names = texts(feed, R.id.champion_name);
        // The set size differs from the list size as soon as any name is shown twice.
        assertEquals(new HashSet<>(names).size(), names.size());
        String name = names.get(0);
        Backend.click(row(feed, R.id.champion_name, name).findViewById(R.id.question_answer_lay_ll));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UserPersonalActy.class.getName(), started.getComponent().getClassName());
        // The lawyerId extra must equal the uId stored for the user whose realName is the shown
        // name. isSelf is read with a default of true, so a missing extra fails the check.
        assertEquals(Backend.server().store.find("users", "realName", name).get("uId").getAsLong(), started.getLongExtra("lawyerId", 0));
        assertEquals(name, started.getStringExtra("nickname"));
        assertFalse(started.getBooleanExtra("isSelf", true));
    }

    @Test
    public void showsTheTopQuestionsByTabAndOpensOne() {
        // These two issues get the largest view counts, 1000001 and 1000000. Tab 0 is expected to
        // list them first, in that order.
        issue("房东不退押金怎么办", 3000).addProperty("viewNum", 1000001);
        issue("离婚后孩子归谁", 2000).addProperty("viewNum", 1000000);
        MainActy main = open();
        RecyclerView feed = feed(main);
        Backend.waitFor(() -> tabs(main) != null && tabs(main).getAdapter() != null);
        assertEquals("民事纠纷", tabs(main).getAdapter().getPageTitle(0));
        // getItem is called directly and getView is read from the result at once. This relies on
        // the adapter returning the page the pager already created.
        MainPageFragment page = (MainPageFragment) ((FragmentStatePagerAdapter) tabs(main).getAdapter()).getItem(0);
        RecyclerView questions = (RecyclerView) page.getView().findViewById(R.id.main_page_recyclerview);
        assertEquals(Arrays.asList("房东不退押金怎么办", "离婚后孩子归谁"), texts(questions, R.id.issue_content).subList(0, 2));
        Backend.click(row(questions, R.id.issue_content, "离婚后孩子归谁"));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailActy.class.getName(), started.getComponent().getClassName());
        assertEquals("离婚后孩子归谁", ((Issue) started.getSerializableExtra("issue")).getContent());
    }

    @Test
    public void keepsTheFeedWithItsQuestionPagesInTheCache() {
        issue("邻居噪音扰民怎么办", 4000);
        MainActy main = open();
        Backend.waitFor(() -> tabs(main) != null && tabs(main).getAdapter() != null);
        Backend.waitFor(() -> cached(main) != null);
        // Type 3 is the top-questions row. In the cached copy its page titles and fragments must
        // have the same size.
        for (MainInfo row : cached(main)) {
            if (row.getType() == 3) {
                assertEquals(row.getPageTitle().size(), row.getFragments().size());
                return;
            }
        }
        // Reached only when the cached feed has no type-3 row.
        throw new AssertionError("no question pages in the cache");
    }

    @Test
    public void theHeaderOpensSearchAndGoesBackToTheTop() {
        // Twelve extra lawyers, an issue and two tag trees make the feed long enough (more than 14
        // items) to scroll far down.
        for (int i = 0; i < 12; i++) {
            // The phone numbers run from 13700000740 to 13700000751.
            lawyer("137000007" + (40 + i), "首页律师" + i, 1, 3, "13", "律师执业证");
        }
        issue("欠款不还能起诉吗", 1000);
        tag(850, "知识产权", 0);
        tag(851, "商标", 850);
        tag(860, "行政诉讼", 0);
        tag(861, "行政复议", 860);
        MainActy main = open();
        RecyclerView feed = feed(main);
        Backend.waitFor(() -> feed.getAdapter().getItemCount() > 14);
        Backend.click(home(main).getView().findViewById(R.id.tb_right));
        assertEquals(SearchActy.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.click(home(main).getView().findViewById(R.id.user_avatar));
        assertEquals(MineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // An exact 720x600 measure and layout give the list a bounded viewport. Without it
        // scrollBy would have nothing to move; with it, the 100000 scroll stops at the end of the
        // content.
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 600);
        feed.scrollBy(0, 100000);
        View top = home(main).getView().findViewById(R.id.toppingImg);
        assertEquals(View.VISIBLE, top.getVisibility());
        Backend.click(top);
        // Clicking the top button hides it again.
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void showsTheTipsOnceOnTheFirstRun() {
        MainActy main = open();
        RecyclerView feed = feed(main);
        Backend.waitFor(() -> texts(feed, R.id.champion_head_text).contains("民事纠纷"));
        // getHightLightView becomes non-null once the tips are shown.
        Backend.waitFor(() -> MainActy.highLight.getHightLightView() != null);
        // The first-run flag is already cleared while the tips are showing.
        assertFalse(BaseApplication.getInstance().isFirstShowTip());
        View tips = MainActy.highLight.getHightLightView();
        Backend.click(tips);
        // After one click the tips move on to the tip_user_four layout. A second click removes
        // them.
        assertEquals(R.layout.tip_user_four, MainActy.highLight.getHightLightView().getCurentViewPosInfo().layoutId);
        Backend.click(tips);
        assertNull(MainActy.highLight.getHightLightView());
    }

    private static MainActy open() {
        return Robolectric.buildActivity(MainActy.class).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static List<MainInfo> cached(MainActy main) {
        // The feed is cached as a list of MainInfo under mainPageData followed by the profession
        // key.
        return (List<MainInfo>) ACache.get(main).getAsObject("mainPageData" + ProfessionUtils.getProfessionKey(main));
    }

    /** The pager of the top questions (the feed's type-3 row). */
    private static ViewPager tabs(MainActy main) {
        RecyclerView feed = feed(main);
        // The result of texts is discarded. The call is made only for its effect on the feed
        // before the pager is looked up.
        texts(feed, R.id.champion_name);
        return (ViewPager) feed.findViewById(R.id.viewpager);
    }

    private static RecyclerView feed(MainActy main) {
        return home(main).getRecyclerView();
    }

    /**
     * Throws AssertionError when no MainFragment is among the activity's fragments.
     */
    private static MainFragment home(MainActy main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no home feed");
    }
}

/*
 * Robolectric tests for the lawyer list of one parent tag. Each test seeds tags and lawyers
 * through ChampionScreens, then opens ChampionListActy with a ChampionTag extra. The activity
 * builds one ViewPager tab per sub-tag, and each tab's ChampionListFragment loads that sub-tag's
 * lawyers. The helpers pager, fragment and names reach the current tab's fragment through the
 * pager adapter. Because that adapter and each list fill in later, every check is guarded by
 * Backend.waitFor.
 */
package com.garritia.xb.ui.acty.championlist;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.R;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.fragment.championlist.ChampionListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.garritia.xb.ChampionScreens.lawyer;
import static com.garritia.xb.ChampionScreens.row;
import static com.garritia.xb.ChampionScreens.tag;
import static com.garritia.xb.ChampionScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lawyers of a tag by sub-tag tab, with refresh and paging, and the filter panel. */
@RunWith(RobolectricTestRunner.class)
public class ChampionListActyTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @Test
    public void listsTheLawyersOfEachSubTag() {
        // Tag 810 has parent 0, and 811 and 812 name 810 as parent, so opening 810 should give
        // exactly two tabs. The string argument of lawyer() is the sub-tag id, which puts two
        // lawyers under 811 and one under 812.
        tag(810, "继承", 0);
        tag(811, "遗嘱", 810);
        tag(812, "法定继承", 810);
        lawyer("13700000801", "甲律师", 1, 2, "811", "律师执业证");
        lawyer("13700000802", "乙律师", 2, 1, "811", "律师执业证");
        lawyer("13700000803", "丙律师", 1, 1, "812", "律师执业证");

        ChampionListActy screen = open(810, "继承");
        // The adapter is absent until the sub-tags arrive, and fragment() casts it, so this wait
        // has to come before any names() call.
        Backend.waitFor(() -> pager(screen).getAdapter() != null);
        assertEquals("继承", ((TextView) screen.findViewById(R.id.tb_tv)).getText().toString());
        assertEquals(2, pager(screen).getAdapter().getCount());
        // Tab 0 is titled 遗嘱, the name of sub-tag 811.
        assertEquals("遗嘱", pager(screen).getAdapter().getPageTitle(0));
        Backend.waitFor(() -> names(screen).size() == 2);
        assertEquals(Arrays.asList("甲律师", "乙律师"), names(screen));
        // row() picks the list row whose champion_name reads 甲律师. The click goes to that row's
        // question_answer_lay_ll, which opens UserPersonalActy with the name as the "nickname"
        // extra.
        Backend.click(row(fragment(screen).getRecyclerView(), R.id.champion_name, "甲律师").findViewById(R.id.question_answer_lay_ll));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserPersonalActy.class.getName(), profile.getComponent().getClassName());
        assertEquals("甲律师", profile.getStringExtra("nickname"));

        // After the page change, fragment() returns the second tab's fragment, so names() now
        // reads sub-tag 812's list: only 丙律师.
        pager(screen).setCurrentItem(1);
        Backend.waitFor(() -> names(screen).size() == 1);
        assertEquals(Arrays.asList("丙律师"), names(screen));
    }

    @Test
    public void aTagWithoutSubTagsShowsTheEmptyNotice() {
        tag(820, "无子类", 0);
        ChampionListActy screen = open(820, "无子类");
        // A tag with no children shows second_code_ll and hides the pager area.
        Backend.waitFor(() -> screen.findViewById(R.id.second_code_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.viewpager_ll).getVisibility());
    }

    @Test
    public void pagesOnAtTheEndAndRefreshesOnPull() throws Exception {
        tag(830, "合同", 0);
        tag(831, "借款合同", 830);
        // Seeds twelve lawyers, with phones 13700000810 to 13700000821 and names 合同律师10 to 合同律师21.
        for (int i = 0; i < 12; i++) {
            lawyer("137000008" + (10 + i), "合同律师" + (10 + i), 1, 2, "831", "律师执业证");
        }
        ChampionListActy screen = open(830, "合同");
        // Only 10 of the 12 arrive at first, so the other two can come only from a second page.
        Backend.waitFor(() -> pager(screen).getAdapter() != null && names(screen).size() == 10);

        RecyclerView list = fragment(screen).getRecyclerView();
        // Gives the RecyclerView a real 720x400 size and layout so that the scroll below can reach
        // its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // Scrolls far past the last row to trigger loading the next page. The wait uses >= because
        // the item count may include more than the lawyer rows.
        list.scrollBy(0, 100000);
        Backend.waitFor(() -> list.getAdapter().getItemCount() >= 12);
        list.scrollToPosition(0);
        // 12 = the first page's 10 plus the second page's 2.
        Backend.waitFor(() -> names(screen).size() == 12);

        // Renames 合同律师10 directly in the store, so a refreshed list can be told apart from the old
        // one.
        Backend.server().store.find("users", "realName", "合同律师10").addProperty("realName", "新律师");
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // reads it and calls onRefresh() as a pull gesture would. getDeclaredField can throw,
        // which is why the test declares Exception.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment(screen).getRefreshLayout())).onRefresh();
        // After a refresh the list drops back to one page of 10, with the renamed lawyer first.
        Backend.waitFor(() -> names(screen).size() == 10 && names(screen).get(0).equals("新律师"));
    }

    @Test
    public void filtersByGenderVerificationAndPaperType() {
        tag(840, "劳动", 0);
        tag(841, "工伤", 840);
        // The first int after the name is 2 for both women, and the gender filter keeps exactly
        // those two.
        lawyer("13700000841", "男律师", 1, 1, "841", "律师执业证");
        lawyer("13700000842", "女律师", 2, 2, "841", "律师执业证");
        lawyer("13700000843", "女专家", 2, 1, "841", "法律职业资格证");
        ChampionListActy screen = open(840, "劳动");
        Backend.waitFor(() -> pager(screen).getAdapter() != null && names(screen).size() == 3);

        // tb_right_ll opens the filter panel, ll_content_list_view.
        Backend.click(screen.findViewById(R.id.tb_right_ll));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content_list_view).getVisibility());
        Backend.click(screen.findViewById(R.id.woman));
        Backend.click(screen.findViewById(R.id.sure));
        // the panel slides up, then is hidden
        Backend.waitFor(() -> screen.findViewById(R.id.ll_content_list_view).getVisibility() == View.GONE);
        Backend.waitFor(() -> names(screen).size() == 2);
        assertEquals(Arrays.asList("女律师", "女专家"), names(screen));

        Backend.click(screen.findViewById(R.id.tb_right_ll));
        RecyclerView papers = (RecyclerView) screen.findViewById(R.id.paperType_recyclerview);
        Backend.waitFor(() -> papers.getAdapter() != null);
        assertEquals(Arrays.asList("", "律师执业证", "法律职业资格证"), texts(papers, R.id.category_tv));
        // A paper type alone would keep 男律师 and 女律师. Only 女律师 remains, so the woman choice made
        // earlier is still applied when the panel is reopened.
        Backend.click(row(papers, R.id.category_tv, "律师执业证").findViewById(R.id.category_tv));
        Backend.click(screen.findViewById(R.id.sure));
        Backend.waitFor(() -> names(screen).size() == 1);
        assertEquals(Arrays.asList("女律师"), names(screen));

        Backend.click(screen.findViewById(R.id.tb_right_ll));
        // clean_condition clears every filter, and all three lawyers return.
        Backend.click(screen.findViewById(R.id.clean_condition));
        Backend.waitFor(() -> names(screen).size() == 3);
    }

    /**
     * Passes the tag as the "championTag" extra. setup() runs the activity through create, start
     * and resume before returning it.
     */
    private static ChampionListActy open(int tagId, String name) {
        ChampionTag tag = new ChampionTag();
        tag.setTagId(tagId);
        tag.setTagName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChampionListActy.class).putExtra("championTag", tag);
        return Robolectric.buildActivity(ChampionListActy.class, intent).setup().get();
    }

    private static ViewPager pager(ChampionListActy screen) {
        return (ViewPager) screen.findViewById(R.id.detail_viewpager);
    }

    private static ChampionListFragment fragment(ChampionListActy screen) {
        ViewPager pager = pager(screen);
        // Throws if the adapter is still null, so callers wait for it first or put the adapter
        // check ahead of names() in the same && condition.
        return (ChampionListFragment) ((ChampionListActy.ChampionPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static List<String> names(ChampionListActy screen) {
        ChampionListFragment fragment = fragment(screen);
        // The fragment's list is null until its view exists. Returning an empty list then lets a
        // waitFor keep waiting instead of failing.
        if (fragment.getRecyclerView() == null) {
            return Arrays.asList();
        }
        return texts(fragment.getRecyclerView(), R.id.champion_name);
    }
}

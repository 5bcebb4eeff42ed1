/*
 * Hosts three search-result pages in a ViewPager, with custom tab headers that each pair a text
 * with an underline. initView first binds the views, which also creates the title and fragment
 * lists, and only then builds the pages, so that order must hold. Tapping a tab header or swiping
 * the pager both route to updateTabs, which bolds the chosen tab and shows its underline. Clicks
 * on the activity's back image close the activity. Clicks on its search field replace the
 * activity's fragment_container with a history fragment that is created once and reused.
 */
package com.garritia.xb.ui.fragment.search;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.fragment.BaseFragment;
import com.garritia.xb.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Parallel to fragments: index i is the title of page i, and the adapter's page count is this
     * list's size.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    public ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Created on first use by getHistoryFragment and reused for every later click on the search
     * field.
     */
    private SearchHistoryFragment historyFragment;

    private LinearLayout championLayout;
    private TextView championText;
    private TextView championLine;

    private LinearLayout championParentLayout;
    private TextView championParentText;
    private TextView championParentLine;

    private LinearLayout questionLayout;
    private TextView questionText;
    private TextView questionLine;


    @Override
    protected int getLayoutId() {
        return R.layout.search_result_fragment;
    }

    @Override
    protected void initView(View view) {
        bindViews(view);
        setupPages();
        setClickListeners();
        // Keeps the tab headers in step when the user swipes between pages. It is added after
        // setupPages, so the setCurrentItem(0) there never reaches it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The selected index gets bold text and a visible underline; the other two get normal text and
     * an INVISIBLE underline, which keeps its space in the layout. Any position outside 0–2
     * changes nothing.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                championText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                championLine.setVisibility(View.VISIBLE);

                championParentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                championParentLine.setVisibility(View.INVISIBLE);

                questionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                questionLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                championText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                championLine.setVisibility(View.INVISIBLE);

                championParentText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                championParentLine.setVisibility(View.VISIBLE);

                questionText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                questionLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                championText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                championLine.setVisibility(View.INVISIBLE);

                championParentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                championParentLine.setVisibility(View.INVISIBLE);

                questionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                questionLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindViews(View parent) {
        // Fresh lists on every bindViews call. setupPages appends to them, so calling it twice
        // would double the pages.
        titles = new ArrayList();
        fragments = new ArrayList();
        viewPager = (ViewPager) parent.findViewById(R.id.viewpager);

        championLayout = (LinearLayout) parent.findViewById(R.id.search_champion_ll);
        championText = (TextView) parent.findViewById(R.id.search_champion_tv);
        championLine = (TextView) parent.findViewById(R.id.search_champion_line);

        championParentLayout = (LinearLayout) parent.findViewById(R.id.search_champion_parent_ll);
        championParentText = (TextView) parent.findViewById(R.id.search_champion_parent_tv);
        championParentLine = (TextView) parent.findViewById(R.id.search_champion_parent_line);

        questionLayout = (LinearLayout) parent.findViewById(R.id.search_question_ll);
        questionText = (TextView) parent.findViewById(R.id.search_question_tv);
        questionLine = (TextView) parent.findViewById(R.id.search_question_line);
    }

    /**
     * Titles and fragments are added in the same order, so tab position 0, 1 and 2 match the
     * champion, champion-parent and question pages and the cases in updateTabs.
     */
    private void setupPages() {
        titles.add("学咖");
        titles.add("学咖家长");
        titles.add("问题");

        fragments.add(new SearchChampionFragment());
        fragments.add(new SearchChampionParentFragment());
        fragments.add(new SearchQueationFragment());

        // Uses the child fragment manager because the pages live inside this fragment rather than
        // directly in the activity.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Shares the same list objects as the outer fragment rather than copies, and both lists must
     * be the same length because getCount uses titles but getItem indexes fragments.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private List<Fragment> fragments;

        public SearchPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance for the position. FragmentPagerAdapter asks for it
            // only when its fragment manager holds no fragment for that page yet.
            return fragments.get(position);
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed whenever
            // notifyDataSetChanged is called, so it rebuilds all of them.
            return POSITION_NONE;
        }
    }

    public SearchHistoryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    public void setClickListeners() {
        // Both targets belong to the activity, not to this fragment's layout. setOnClickListener
        // replaces any listener another search fragment set on them, so whichever fragment ran
        // last handles those clicks.
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);

        championLayout.setOnClickListener(this);
        championParentLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.search_et:
                if (getActivity() != null) {
                    // Replaces this whole result fragment in the activity container with the
                    // reused history fragment.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SearchResultFragment.this.getHistoryFragment()).commit();
                }
                break;
            case R.id.search_champion_ll:
                // Switching to another page also fires onPageSelected, so updateTabs may run
                // twice, which only reapplies the same styles. The direct call covers a tap on the
                // tab that is already current, where no page change fires.
                viewPager.setCurrentItem(0);
                updateTabs(0);
                break;
            case R.id.search_champion_parent_ll:
                viewPager.setCurrentItem(1);
                updateTabs(1);
                break;
            case R.id.search_question_ll:
                viewPager.setCurrentItem(2);
                updateTabs(2);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

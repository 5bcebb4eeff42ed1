/*
 * Hosts a small RefreshAndLoadMoreFragment in a FragmentActivity and drives its paging by
 * scrolling the RecyclerView to its end. The fragment counts loadMore calls in loads, and the
 * adapter shows rows built by page(). The tests check that a load stays pending until addData or
 * onLoadFailed ends it. They also check that with load-more off there is no footer and no request,
 * and that setData replaces the rows and stops the refresh spinner.
 */
package com.garritia.baseframe.ui.fragment;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paging of the list fragments: scrolling to the end asks for the next page once, the answer
 * (or a failure) ends the load, and setData ends a refresh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshAndLoadMoreFragmentTest {

    /**
     * onRefresh does nothing because the tests feed results through setData directly.
     */
    public static class ListFragment extends RefreshAndLoadMoreFragment<String> {
        int loads;
        Rows rows = new Rows();

        @Override
        protected void initView(View view) {
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
            // With load-more on, the adapter adds one footer item after the rows, so 40 rows give
            // 41 items.
            rows.setLoadMoreEnabled(true);
            // Gives the fragment the adapter that its setData and addData fill.
            bindAdapter(rows);
            getRecyclerView().setAdapter(rows);
        }

        @Override
        protected void onRefresh() {
        }

        @Override
        protected void loadMore() {
            loads++;
        }
    }

    static class Rows extends BaseRecyclerAdapter<String, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // A fixed 100-pixel height gives 20 rows 2000 pixels of content to scroll through.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    private ListFragment fragment;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ListFragment();
        // commitNow builds the fragment's view before any test step reads getRecyclerView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Builds size rows named from "row from" onward, so page(20, 20) gives row 20 through row 39.
     */
    private static List<String> page(int from, int size) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < from + size; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    private void scrollToEnd() {
        RecyclerView list = fragment.getRecyclerView();
        // Lets pending adapter changes lay out before the list scrolls.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling up first lets the downward scroll move the list again even when it already sat
        // at the end.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() {
        fragment.setData(page(0, 20));
        scrollToEnd();
        assertEquals(1, fragment.loads);
        scrollToEnd();
        assertEquals("no second request while one is running", 1, fragment.loads);

        fragment.addData(page(20, 20));
        // 40 rows plus the footer: the last row is at index 39 and the footer is at 40.
        assertEquals(41, fragment.rows.getItemCount());
        assertEquals(BaseRecyclerAdapter.TYPE_FOOTER, fragment.rows.getItemViewType(40));
        assertEquals("row 39", fragment.rows.getItem(39));
        scrollToEnd();
        assertEquals(2, fragment.loads);

        // Ends the pending load with a toast, so the next scroll may ask again.
        fragment.onLoadFailed();
        assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        scrollToEnd();
        assertEquals("a failed page can be asked for again", 3, fragment.loads);
    }

    @Test
    public void noPagingWhenLoadMoreIsOff() {
        // Turned off before data arrives, so 20 rows give 20 items and no footer.
        fragment.rows.setLoadMoreEnabled(false);
        fragment.setData(page(0, 20));
        assertEquals(20, fragment.rows.getItemCount());
        scrollToEnd();
        assertEquals(0, fragment.loads);
    }

    @Test
    public void refreshResultReplacesTheRowsAndStopsTheSpinner() {
        fragment.setData(page(0, 20));
        fragment.getRefreshLayout().setRefreshing(true);
        fragment.setData(page(100, 3));
        assertFalse(fragment.getRefreshLayout().isRefreshing());
        // Three new rows plus the footer; the earlier 20 rows are gone.
        assertEquals(4, fragment.rows.getItemCount());
        assertEquals("row 100", fragment.rows.getItem(0));
    }
}

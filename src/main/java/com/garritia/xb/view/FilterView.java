/*
 * A three-tab filter bar (category, sort, city) whose drop-down panel shows one of three contents:
 * a two-level category list from setFilterData, a fixed set of sort buttons, or a
 * province-and-city list. Tapping a tab only records the index and tells the FilterClickListener;
 * the panel content is built, and the panel opened or closed, when onTabSelected is called.
 * Choosing a leaf item updates the tab's label, reports it through the matching category, sort or
 * city listener, and collapses the panel. Expanding measures the panel after layout and slides it
 * down from above, and a click on the mask view collapses it.
 */
package com.garritia.xb.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.CityListBean;
import com.garritia.xb.bean.LawyerTag;
import com.garritia.xb.ui.filter.CityAdapter;
import com.garritia.xb.ui.filter.CityListAdapter;
import com.garritia.xb.ui.filter.FilterLeftAdapter;
import com.garritia.xb.ui.filter.FilterRightAdapter;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterView extends LinearLayout implements View.OnClickListener {

    private Context context;

    // 弹窗状态
    private boolean isExpanded = false;

    /**
     * Appended to the default city list after "全部地区" when it is not empty; otherwise that list
     * holds only "全部地区".
     */
    private String cityName; // 城市名称

    private RecyclerView categoryRecycler, subRecycler;
    private LinearLayout sortLayout;
    // RecyclerView
    private RecyclerView sortRecycler;

    private LinearLayout panelLayout;
    private TextView categoryText, sortText, cityText;
    public LinearLayout dropdownContainer;
    private ImageView categoryArrow, sortArrow, cityArrow;
    private View maskView;

    private FilterLeftAdapter parentAdapter;   // 父类内容
    private FilterRightAdapter childAdapter;   // 子类内容
    private CityListAdapter cityListAdapter;
    private CityAdapter cityChildAdapter;

    /**
     * showCityPanel preselects cityList.get(0), so the list must hold at least one entry by then
     * or that call throws.
     */
    List<CityListBean> cityList;

    /**
     * Set by setFilterData and read each time the category panel is built; the entry whose
     * isSelect is true decides which child tags show first.
     */
    private List<LawyerTag> filterData;   // 数据

    /**
     * Holds the last tab tapped: 0 category, 1 sort, 2 city, matching the cases in onTabSelected.
     */
    private int currentTab;             // 当前选中的Tab（全部分类, 排序, 地点）
    /**
     * Measured in expandPanel after layout; collapse reuses the last value.
     */
    private int panelHeight;             // 弹窗高度

    //初始排序
    private int selectedSort;

    /**
     * The child tags and name of the selected category, as found by showCategoryPanel. They keep
     * their previous values when no entry is marked selected.
     */
    private List<LawyerTag> childTags;
    private String selectedCategoryName;

    /**
     * Index of the highlighted sort button, reported to the sort listener as its id argument.
     */
    private int selectedSortIndex;
    private ArrayList<TextView> sortViews;

    private void highlightSort(int pos) {
        selectedSortIndex = pos;
        // Highlights the button at pos and resets every other one, so exactly one is highlighted
        // when pos is within sortViews; a pos outside the list resets them all. For example, pos 2
        // of six gives index 2 the highlighted background and white text.
        for (int i = 0; i < sortViews.size(); i++) {
            if (pos == i) {
                sortViews.get(i).setBackgroundResource(R.drawable.publish_live_bg);
                sortViews.get(i).setTextColor(getResources().getColor(R.color.white));
            } else {
                sortViews.get(i).setBackgroundResource(R.color.consultation_not_choice_text_bg);
                sortViews.get(i).setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void showCategoryPanel() {
        categoryText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        categoryArrow.setImageResource(R.drawable.arrow_on);
        categoryRecycler.setVisibility(VISIBLE);
        subRecycler.setVisibility(VISIBLE);
        sortRecycler.setVisibility(GONE);
        sortLayout.setVisibility(GONE);

        // Layout managers and adapters are recreated on every opening, so the lists reflect the
        // current filterData and tab label.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        subRecycler.setLayoutManager(new LinearLayoutManager(context));
        parentAdapter = new FilterLeftAdapter(context, filterData);
        categoryRecycler.setAdapter(parentAdapter);

        // The loop does not stop at the first match, so if several entries are marked selected,
        // the last one wins.
        for (int i = 0; i < filterData.size(); i++) {
            if (filterData.get(i).getIsSelect()) {
                selectedCategoryName = filterData.get(i).getTagName();
                childTags = filterData.get(i).getChildLawTag();
            }
        }

        // The adapter receives the current tab label and the selected parent name.
        childAdapter = new FilterRightAdapter(context, childTags, categoryText.getText().toString(), selectedCategoryName);

        subRecycler.setAdapter(childAdapter);

        childAdapter.setOnItemClickListener(new FilterRightAdapter.OnRightTagClickListener() {
            @Override
            public void onItemClick(View view, LawyerTag lawyerTag) {
                // A "全部" child stands for the whole parent category, so the tab shows the parent
                // name; any other child shows its own name. In both cases the listener receives
                // the tapped child tag.
                if (lawyerTag.getTagName().equals("全部")) {
                    categoryText.setText(selectedCategoryName);
                } else {
                    categoryText.setText(lawyerTag.getTagName());
                }

                if (categoryClickListener != null) {
                    categoryClickListener.onCategorySelected(lawyerTag);
                }
                collapse();
            }
        });

        parentAdapter.setOnItemClickListener(new FilterLeftAdapter.OnFilterClickListener() {
            @Override
            public void onItemClick(View view, Map<String, Object> map) {
                // The adapter's map carries the tapped tag under "bean" and its index under
                // "position". The child list is rebuilt for that parent, and the nested listener
                // labels a "全部" pick with this parent's name rather than selectedCategoryName.
                final LawyerTag lawyerTag = (LawyerTag) map.get("bean");
                int position = (int) map.get("position");
                parentAdapter.selectItem(position);
                childAdapter = new FilterRightAdapter(context, lawyerTag.getChildLawTag(), categoryText.getText().toString(), lawyerTag.getTagName());
                subRecycler.setAdapter(childAdapter);

                childAdapter.setOnItemClickListener(new FilterRightAdapter.OnRightTagClickListener() {
                    @Override
                    public void onItemClick(View view, LawyerTag lawyerTag1) {
                        if (lawyerTag1.getTagName().equals("全部")) {
                            categoryText.setText(lawyerTag.getTagName());
                        } else {
                            categoryText.setText(lawyerTag1.getTagName());
                        }

                        if (categoryClickListener != null) {
                            categoryClickListener.onCategorySelected(lawyerTag1);
                        }

                        collapse();
                    }
                });
            }
        });
    }

    /**
     * Only the fixed sort layout is shown; both lists and sortRecycler are hidden, and the sort
     * buttons' clicks arrive in onClick.
     */
    private void showSortPanel() {
        sortText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        sortArrow.setImageResource(R.drawable.arrow_on);
        categoryRecycler.setVisibility(GONE);
        subRecycler.setVisibility(GONE);
        sortRecycler.setVisibility(GONE);
        sortLayout.setVisibility(VISIBLE);
    }

    private void showCityPanel() {
        cityText.setTextColor(context.getResources().getColor(R.color.main_page_text_blue));
        cityArrow.setImageResource(R.drawable.arrow_on);

        categoryRecycler.setVisibility(VISIBLE);
        subRecycler.setVisibility(VISIBLE);
        sortRecycler.setVisibility(GONE);
        sortLayout.setVisibility(GONE);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(context));
        subRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The left list shows cityList with its first entry preselected; the right list starts
        // with the default entries, with the adapter flag set to true.
        cityListAdapter = new CityListAdapter(context, cityList);
        categoryRecycler.setAdapter(cityListAdapter);

        cityListAdapter.setSelectedCity(cityList.get(0));
        List<String> cityChildList = new ArrayList<>();
        cityChildList.add("全部地区");
        if (!TextUtils.isEmpty(cityName)) {
            cityChildList.add(cityName);
        }
        cityChildAdapter = new CityAdapter(context, cityChildList, true, cityText.getText().toString());
        subRecycler.setAdapter(cityChildAdapter);
        cityChildAdapter.setOnItemClickListener(new CityAdapter.CityItemClickListener() {
            @Override
            public void onItemClick(View view, String cityName) {
                cityText.setText(cityName);
                if (cityClickListener != null) {
                    cityClickListener.onCitySelected(cityName);
                }
                collapse();
            }
        });

        cityListAdapter.setOnItemClickListener(new CityListAdapter.CityListClickListener() {
            @Override
            public void onItemClick(View view, Map<String, Object> map) {
                CityListBean cityListBean = (CityListBean) map.get("bean");
                cityListAdapter.setSelectedCity(cityListBean);
                // The "默认地区" province rebuilds the same default list built at opening; any other
                // province shows its own city list with the flag false. Either way, a city tap
                // sets the tab label, reports the name and collapses the panel.
                if (cityListBean.getProvince().equals("默认地区")) {
                    List<String> cityChildList = new ArrayList<>();
                    cityChildList.add("全部地区");
                    if (!TextUtils.isEmpty(cityName)) {
                        cityChildList.add(cityName);
                    }
                    cityChildAdapter = new CityAdapter(context, cityChildList, true, cityText.getText().toString());
                } else {
                    cityChildAdapter = new CityAdapter(context, cityListBean.getCity(), false, cityText.getText().toString());
                }
                subRecycler.setAdapter(cityChildAdapter);
                cityChildAdapter.setOnItemClickListener(new CityAdapter.CityItemClickListener() {
                    @Override
                    public void onItemClick(View view, String cityName) {
                        cityText.setText(cityName);
                        if (cityClickListener != null) {
                            cityClickListener.onCitySelected(cityName);
                        }
                        collapse();
                    }
                });
            }
        });
    }

    // ===================== 弹窗控制 =====================

    /**
     * 展开弹窗
     */
    private void expandPanel() {
        // The content must already have been set by a show*Panel method, as onTabSelected does
        // first. The height is only known after layout, so a one-shot listener removes itself,
        // records panelHeight and animates translationY from -panelHeight to 0 in 200 ms.
        isExpanded = true;
        maskView.setVisibility(VISIBLE);
        panelLayout.setVisibility(VISIBLE);

        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                panelHeight = panelLayout.getHeight();
                ObjectAnimator.ofFloat(panelLayout, "translationY", -panelHeight, 0)
                        .setDuration(200).start();
            }
        });


    }

    /**
     * 重置所有tab颜色
     */
    public void resetTabColors() {
        // Returns all three tabs to the inactive text colour and arrow_off image; the show*Panel
        // methods then highlight just the chosen tab.
        categoryText.setTextColor(context.getResources().getColor(R.color.font_black_2));
        categoryArrow.setImageResource(R.drawable.arrow_off);
        sortText.setTextColor(context.getResources().getColor(R.color.font_black_2));
        sortArrow.setImageResource(R.drawable.arrow_off);
        cityText.setTextColor(context.getResources().getColor(R.color.font_black_2));
        cityArrow.setImageResource(R.drawable.arrow_off);
    }

    /**
     * Tab被点击时，切换内容
     */
    public void onTabSelected(int tabIndex) {
        // Colours are reset, then the chosen panel is built and its tab highlighted; an index
        // outside 0 to 2 builds nothing. If the panel is already open, any tab closes it. For
        // example, with the panel open, calling with 1 builds the sort panel and then collapses at
        // once.
        resetTabColors();

        switch (tabIndex) {
            case 0:
                showCategoryPanel();
                break;
            case 1:
                showSortPanel();
                break;
            case 2:
                showCityPanel();
                break;
        }
        if (isExpanded) {
            resetAndCollapse();
        } else {
            expandPanel();
        }
    }

    /**
     * 重置颜色并收起弹窗
     */
    public void resetAndCollapse() {
        resetTabColors();
        collapse();
    }

    /**
     * 收起弹窗
     */
    public void collapse() {
        // Clears the flag, colours and visibility at once, then runs a 200 ms slide back up by the
        // last measured height. Every leaf selection and the mask end here.
        isExpanded = false;
        resetTabColors();
        panelLayout.setVisibility(GONE);
        maskView.setVisibility(GONE);
        ObjectAnimator.ofFloat(panelLayout, "translationY", 0, -panelHeight)
                .setDuration(200).start();
    }

    /**
     * 是否正在展开
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    // ===================== 点击事件 =====================
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click is first recorded through VdsAgent and then triggers a UserManager refresh,
        // whatever the view.
        UserManager.getInstance().refresh();
        switch (v.getId()) {
            case R.id.view_mask_bg:
                collapse();
                break;

            case R.id.ll_category:
                // Tab taps only store the index and notify the listener; nothing here opens the
                // panel.
                currentTab = 0;

                if (filterClickListener != null) {
                    filterClickListener.onTabChanged(currentTab);
                }
                break;

            case R.id.ll_sort:
                currentTab = 1;

                if (filterClickListener != null) {
                    filterClickListener.onTabChanged(currentTab);
                }
                break;

            case R.id.ll_city:
                currentTab = 2;

                if (filterClickListener != null) {
                    filterClickListener.onTabChanged(currentTab);
                }
                break;

            // Each sort button highlights its index (0 to 5), reports selectedSortIndex together
            // with selectedSort to the listener, and collapses the panel.
            case R.id.sort_by_all_tv://推荐排序
                ToastUtils.show(context, 46);
                highlightSort(0);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;

            case R.id.sort_by_comment_tv://好评排序
                ToastUtils.show(context, 47);
                highlightSort(1);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;

            case R.id.sort_by_time_tv://时间排序
                ToastUtils.show(context, 48);
                highlightSort(2);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;

            case R.id.sort_by_money_up_tv://西币升序
                highlightSort(3);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;

            case R.id.sort_by_money_down_tv://西币降序
                ToastUtils.show(context, 49);
                highlightSort(4);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;

            case R.id.sort_by_seniority_tv://Seniority排序
                ToastUtils.show(context, 50);
                highlightSort(5);
                if (sortClickListener != null) {
                    sortClickListener.onSortSelected(selectedSortIndex, selectedSort);
                }
                collapse();
                break;


        }
    }

    // ================= 设置数据 =================

    public void setFilterData(List<LawyerTag> data) {

        // Stores the list reference as given. It must be non-null before the category tab is
        // opened, since showCategoryPanel iterates it.
        this.filterData = data;
    }

    protected FilterView() {
        super(null);
    }

    // ================= 回调接口 =================

    public interface FilterClickListener {
        /**
         * Receives the index of a tapped tab: 0 category, 1 sort, 2 city.
         */
        void onTabChanged(int tabIndex);
    }

    private FilterClickListener filterClickListener;

    public void setOnFilterClickListener(FilterClickListener listener) {
        this.filterClickListener = listener;
    }

    public interface CategoryClickListener {
        /**
         * Receives the tapped child tag, including a "全部" child.
         */
        void onCategorySelected(LawyerTag lawyerTag);
    }

    private CategoryClickListener categoryClickListener;

    public void setOnItemCategoryClickListener(CategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    //排序选择监听
    public interface SortClickListener {
        /**
         * id is the highlighted sort index from 0 to 5, and sort is the current value of
         * selectedSort.
         */
        void onSortSelected(int id, int sort);
    }

    private SortClickListener sortClickListener;

    public void setOnItemSortClickListener(SortClickListener listener) {
        this.sortClickListener = listener;
    }

    public interface CityClickListener {
        /**
         * Receives the tapped city string, which may be "全部地区".
         */
        void onCitySelected(String city);
    }

    private CityClickListener cityClickListener;

    public void setOnItemCityClickListener(CityClickListener listener) {
        this.cityClickListener = listener;
    }


}

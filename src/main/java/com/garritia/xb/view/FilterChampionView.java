/*
 * A drop-down filter panel for a champion list: it inflates its layout, builds a fixed subject
 * grid, and fetches paper types over the network to fill a second grid. Taps on grid items and on
 * the verified-type and gender buttons only update pending values held in fields. The confirm
 * button copies those values into one reused ChampionConditionInfo and passes it to the
 * ConditionSureListener, while the clear button resets everything and notifies the listener at
 * once. toggle opens or closes the panel, sliding it in from above by its measured height behind a
 * mask whose click closes it.
 */
package com.garritia.xb.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.StructuredConfig1;
import com.garritia.xb.bean.StructuredConfigBase1;
import com.garritia.xb.bean.championlist.ChampionConditionInfo;
import com.garritia.xb.ui.adapter.championlist.ChampionFilterAdapter;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterChampionView extends LinearLayout implements View.OnClickListener, OnSwipeItemClickListener {

    private Context context;

    private RecyclerView subjectRecycler, paperTypeRecycler;
    private GridLayoutManager subjectLayoutManager, paperLayoutManager;
    private ChampionFilterAdapter subjectAdapter, paperAdapter;
    private TextView allTypeView, championTypeView, genderAllView, manView, womanView, cleanView, sureView;

    private LinearLayout contentLayout;
    private View maskView;
    private List<StructuredConfig1> subjectList;
    private List<StructuredConfig1> structuredConfigList;

    // 编辑弹窗的状态，伸缩状态
    private boolean isShowing = false;

    /**
     * Measured in show once layout has run, and hide reuses the last value. Before any show it is
     * 0, so the slide distance is zero.
     */
    private int panelHeight; //弹窗高度

    private ConditionSureListener sureListener;

    /**
     * A single instance created in initViews and mutated on every confirm or reset, so the
     * listener always receives the same object.
     */
    private ChampionConditionInfo conditionInfo;

    /**
     * These are the pending selections. "0" and 0 are the "all" choices, matching the first entry
     * of each grid and the first verified-type and gender buttons.
     */
    private String subjectValue = "0";
    private int verifiedTypeValue = 0;
    private int genderValue = 0;
    private String paperTypeValue = "0";

    public FilterChampionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initContext inflates the layout and starts the paper-type request, so both constructors
        // leave the view fully built.
        initContext(context);
    }

    public FilterChampionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContext(context);
    }

    /**
     * 设置认证类型选择
     */
    private void setVerifiedTypeSelected(int num) {
        // Highlights the button for num (0 all, 1 champion) and greys the other; any other num
        // leaves both unchanged.
        switch (num) {
            case 0:
                allTypeView.setBackgroundResource(R.drawable.champion_filter_select_bg);
                allTypeView.setTextColor(context.getResources().getColor(R.color.xb_main_color));
                championTypeView.setBackgroundResource(R.drawable.answer_tag_bg);
                championTypeView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                break;
            case 1:
                allTypeView.setBackgroundResource(R.drawable.answer_tag_bg);
                allTypeView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                championTypeView.setBackgroundResource(R.drawable.champion_filter_select_bg);
                championTypeView.setTextColor(context.getResources().getColor(R.color.xb_main_color));
                break;
        }
    }

    private void setupPaperAdapter(List<StructuredConfig1> paperTypeList) {
        // Tag 1 marks this grid, in contrast to the subject grid built with 0; onItemClick treats
        // any tag other than 0 as a paper-type tap.
        paperAdapter = new ChampionFilterAdapter(context, paperTypeList, R.layout.filter_category_item, 1);
        paperAdapter.setFilterListener(this);
        paperTypeRecycler.setAdapter(paperAdapter);
    }

    /**
     * 设置性别选择
     */
    private void setGenderSelected(int num) {
        // Uses the same pattern as the verified type, but for three buttons: 0 all, 1 man, 2
        // woman. The chosen one is highlighted and the other two greyed; any other num changes
        // nothing.
        switch (num) {
            case 0:
                genderAllView.setBackgroundResource(R.drawable.champion_filter_select_bg);
                genderAllView.setTextColor(context.getResources().getColor(R.color.xb_main_color));
                manView.setBackgroundResource(R.drawable.answer_tag_bg);
                manView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                womanView.setBackgroundResource(R.drawable.answer_tag_bg);
                womanView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                break;
            case 1:
                genderAllView.setBackgroundResource(R.drawable.answer_tag_bg);
                genderAllView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                manView.setBackgroundResource(R.drawable.champion_filter_select_bg);
                manView.setTextColor(context.getResources().getColor(R.color.xb_main_color));
                womanView.setBackgroundResource(R.drawable.answer_tag_bg);
                womanView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                break;
            case 2:
                genderAllView.setBackgroundResource(R.drawable.answer_tag_bg);
                genderAllView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                manView.setBackgroundResource(R.drawable.answer_tag_bg);
                manView.setTextColor(context.getResources().getColor(R.color.main_champion_list_gray_color));
                womanView.setBackgroundResource(R.drawable.champion_filter_select_bg);
                womanView.setTextColor(context.getResources().getColor(R.color.xb_main_color));
                break;
        }
    }

    /**
     * 加载view
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.view_champion_filter_layout, this);

        subjectRecycler = (RecyclerView) view.findViewById(R.id.subject_recyclerview);
        // Subjects are laid out five per row, so the twelve entries fill two full rows and two
        // cells of a third; paper types below use three per row.
        subjectLayoutManager = new GridLayoutManager(context, 5);
        subjectRecycler.setLayoutManager(subjectLayoutManager);

        allTypeView = (TextView) view.findViewById(R.id.verifiedType_all);
        championTypeView = (TextView) view.findViewById(R.id.verifiedType_champion);

        genderAllView = (TextView) view.findViewById(R.id.gender_all);
        manView = (TextView) view.findViewById(R.id.man);
        womanView = (TextView) view.findViewById(R.id.woman);

        paperTypeRecycler = (RecyclerView) view.findViewById(R.id.paperType_recyclerview);
        paperLayoutManager = new GridLayoutManager(context, 3);
        paperTypeRecycler.setLayoutManager(paperLayoutManager);

        cleanView = (TextView) view.findViewById(R.id.clean_condition);
        sureView = (TextView) view.findViewById(R.id.sure);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        maskView = view.findViewById(R.id.view_mask_bg);

        conditionInfo = new ChampionConditionInfo();

        subjectList = new ArrayList<>();
        // The first entry is constructed with "0" and preselected, matching the default
        // subjectValue; the remaining entries are fixed subject names.
        subjectList.add(new StructuredConfig1("0", true));
        subjectList.add(new StructuredConfig1("语文", false));
        subjectList.add(new StructuredConfig1("数学", false));
        subjectList.add(new StructuredConfig1("英语", false));
        subjectList.add(new StructuredConfig1("物理", false));
        subjectList.add(new StructuredConfig1("化学", false));
        subjectList.add(new StructuredConfig1("生物", false));
        subjectList.add(new StructuredConfig1("政治", false));
        subjectList.add(new StructuredConfig1("历史", false));
        subjectList.add(new StructuredConfig1("地理", false));
        subjectList.add(new StructuredConfig1("文综", false));
        subjectList.add(new StructuredConfig1("理综", false));

        initSubjectAdapter();

        // Panel and mask start hidden, which matches isShowing being false; show makes them
        // visible.
        maskView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);

        structuredConfigList = new ArrayList<>();

        // The paper-type grid has no adapter until this request succeeds with a non-empty list,
        // which is why resetConditions checks paperAdapter for null.
        getStructuredConfigListByCondition();
    }

    private void initSubjectAdapter() {
        subjectAdapter = new ChampionFilterAdapter(context, subjectList, R.layout.filter_category_item, 0);
        subjectAdapter.setFilterListener(this);
        subjectRecycler.setAdapter(subjectAdapter);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        // The mask closes the panel; every other listener here feeds onClick, which switches on
        // the view id.
        maskView.setOnClickListener(this);

        allTypeView.setOnClickListener(this);
        championTypeView.setOnClickListener(this);

        genderAllView.setOnClickListener(this);
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);

        cleanView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        contentLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the content area keeps taps on its empty space from
                // reaching the views behind it or its parent.
                return true;
            }
        });
    }

    private void show() {
        isShowing = true;
        maskView.setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);

        // The height is only known after layout, so a one-shot global layout listener removes
        // itself, records panelHeight and slides the panel from -panelHeight to 0 in 200 ms. For
        // example, a 600-pixel panel starts 600 pixels above its resting place.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                panelHeight = contentLayout.getHeight();
                ObjectAnimator
                        .ofFloat(contentLayout, "translationY", -panelHeight, 0)
                        .setDuration(200).start();
            }
        });
    }

    /**
     * 清除筛选条件
     */
    private void resetConditions() {
        // Resets the pending values and highlights to the "all" choices. Unlike the individual
        // buttons, it notifies the listener immediately, and the panel stays open.
        subjectValue = "0";
        verifiedTypeValue = 0;
        genderValue = 0;
        paperTypeValue = "0";

        subjectAdapter.selectItem(0);

        setVerifiedTypeSelected(0);

        setGenderSelected(0);

        // 试卷类型列表尚未加载时没有适配器
        if (null != paperAdapter) {
            paperAdapter.selectItem(0);
        }

        conditionInfo.setSubject("0");
        conditionInfo.setVerifiedType(0);
        conditionInfo.setGender(0);
        conditionInfo.setPaperType("0");
        if (null != sureListener) {
            sureListener.onConditionSure(conditionInfo);
        }
    }

    /**
     * isShowing flips synchronously in show and hide, so repeated toggles alternate even while an
     * animation is still running.
     */
    public void toggle() {
        if (isShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * view进行初始化
     */
    public void initContext(Context context) {
        // Must run before any other method, since it inflates the views and creates the adapters
        // and lists the rest of the class dereferences.
        this.context = context;
        initViews();

        bindListeners();
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onItemClick(View v, Object object, int position, Object object1) {
        // object1 carries the grid tag and object the tapped StructuredConfig1. Tag 0 updates the
        // subject and any other tag the paper type. Only taps on the category_tv view count, and
        // nothing is reported until confirm.
        int tag = (int) object1;

        StructuredConfig1 config = (StructuredConfig1) object;
        switch (v.getId()) {
            case R.id.category_tv:
                if (tag == 0) {
                    subjectValue = config.getProgram();

                    subjectAdapter.selectItem(position);
                } else {
                    paperTypeValue = config.getProgram();

                    paperAdapter.selectItem(position);
                }
                break;
        }
    }

    public void hide() {
        isShowing = false;
        maskView.setVisibility(GONE);
        // Slides the panel back up by the last measured height over 200 ms. The content is hidden
        // only at the end, and only if show was not called in the meantime, so a quick reopen is
        // not left invisible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -panelHeight)
                .setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShowing) {
                    contentLayout.setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * 获取试卷类型列表
     */
    public void getStructuredConfigListByCondition() {
        Map<String, String> paramsMap = new HashMap<>();
        // Requests the first page, holding up to 100 entries.
        paramsMap.put("configType", "19");
        paramsMap.put("pageNum", "1");
        paramsMap.put("pageTime", "0");
        paramsMap.put("pageSize", "100");
        ApiClient.request(ApiUrls.structuredConfigByConditionUrl, paramsMap, new ResponseCallback() {
            public void onSuccess(AbsResponse<StructuredConfigBase1> response) {
                if (null != response && response.isSuccess()) {
                    if (null != response.getData()) {
                        StructuredConfigBase1 structuredConfigBase = response.getData();

                        // Null or empty data leaves the grid without an adapter. Otherwise an
                        // entry constructed with "0" and preselected goes first, followed by the
                        // fetched entries.
                        if (null != structuredConfigBase.getStructuredConfigList()
                                && structuredConfigBase.getStructuredConfigList().size() > 0) {

                            structuredConfigList.add(new StructuredConfig1("0", true));
                            structuredConfigList.addAll(structuredConfigBase.getStructuredConfigList());

                            setupPaperAdapter(structuredConfigList);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                // The callback delivers an untyped response, which is cast to AbsResponse and
                // handed to onSuccess.
                onSuccess((AbsResponse) response);
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        // The VdsAgent call records the click for instrumentation before the switch handles it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.view_mask_bg:
                hide();
                break;
            case R.id.verifiedType_all:
                // The verified-type and gender buttons change only the pending value and
                // highlight; nothing reaches the listener until confirm.
                verifiedTypeValue = 0;
                setVerifiedTypeSelected(verifiedTypeValue);
                break;
            case R.id.verifiedType_champion:
                verifiedTypeValue = 1;
                setVerifiedTypeSelected(verifiedTypeValue);
                break;
            case R.id.gender_all:
                genderValue = 0;
                setGenderSelected(genderValue);
                break;
            case R.id.man:
                genderValue = 1;
                setGenderSelected(genderValue);
                break;
            case R.id.woman:
                genderValue = 2;
                setGenderSelected(genderValue);
                break;
            case R.id.clean_condition:
                resetConditions();
                break;
            case R.id.sure:
                // Confirm copies all four pending values into the shared conditionInfo only when a
                // listener is set, and closes the panel either way.
                if (null != sureListener) {
                    conditionInfo.setSubject(subjectValue);
                    conditionInfo.setVerifiedType(verifiedTypeValue);
                    conditionInfo.setGender(genderValue);
                    conditionInfo.setPaperType(paperTypeValue);

                    sureListener.onConditionSure(conditionInfo);
                }
                hide();
                break;
        }
    }

    /**
     * Replaces any previous listener; with null, neither confirm nor reset notifies anyone.
     */
    public void setOnDetermineClickListener(ConditionSureListener listener) {
        sureListener = listener;
    }

    public interface ConditionSureListener {
        void onConditionSure(ChampionConditionInfo bean);
    }

}

/*
 * Shows the search entry screen: saved search terms, read through PrefUtils under the key
 * "search_history", and hot search terms fetched from the server, each drawn as tags in a
 * TagFlowLayout. initView finds the views and loads the stored history. It then attaches tag and
 * Enter-key listeners to the host activity's search field and finally calls setClickListeners and
 * loadHotSearch. Tapping a history or hot tag, or pressing Enter, writes the term into the stored
 * history and calls SearchActy.startSearch, so the host activity must be a SearchActy that owns
 * the views search_et and left_image. The clear action empties both the in-memory list and the
 * stored key.
 */
package com.garritia.xb.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.fragment.BaseFragment;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.search.SearchInfo;
import com.garritia.xb.ui.acty.SearchActy;
import com.garritia.xb.utils.PrefUtils;
import com.squareup.okhttp.Request;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView clearView;
    private LinearLayout searchImgLayout;
    private LinearLayout historyLayout;
    private LinearLayout hotLayout;
    /**
     * Passed as the default argument to every PrefUtils.getList call in this class; nothing here
     * ever adds to it.
     */
    private List<String> defaultHistory = new ArrayList<>();
    private TagFlowLayout historyFlowLayout;
    private TagFlowLayout hotFlowLayout;
    /**
     * The stored history terms joined with commas, built in initView; for example the stored list
     * ["a","b"] becomes "a,b".
     */
    private String historyText = "";
    /**
     * Backs the history tag adapter, and tag click positions index straight into it, so the
     * adapter and the click handler must keep sharing this same list.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Filled by loadHotSearch; the hot tag click handler indexes into it by position, so it must
     * match what the hot adapter was built with.
     */
    private List<String> hotList = new ArrayList<>();

    @Override
    protected void initView(View view) {
        // The containing fragments cache and reuse one instance of this fragment, so clearing
        // first keeps a repeated initView from appending the stored entries a second time.
        historyList.clear();
        historyLayout = (LinearLayout) view.findViewById(R.id.search_history_ll);
        titleView = (TextView) view.findViewById(R.id.search_history);
        clearView = (TextView) view.findViewById(R.id.search_clear);
        searchImgLayout = (LinearLayout) view.findViewById(R.id.search_img);
        historyFlowLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        hotLayout = (LinearLayout)view.findViewById(R.id.search_hot);
        hotFlowLayout = (TagFlowLayout)view.findViewById(R.id.search_hot_flow);
        // Each pass re-reads the stored list and appends one term, the first without a leading
        // comma: three entries x, y, z give "x", then "x,y", then "x,y,z".
        for(int i=0;i<PrefUtils.getList(getActivity(),"search_history",defaultHistory).size();i++) {
            if(i == 0) {
                historyText = PrefUtils.getList(getActivity(),"search_history",defaultHistory).get(i);
            } else {
                historyText = historyText + "," + PrefUtils.getList(getActivity(),"search_history",defaultHistory).get(i);
            }
        }
        historyList.addAll(PrefUtils.getList(getActivity(),"search_history",defaultHistory));
        // A stored list holding a single empty string is treated as no history, so no blank tag is
        // drawn.
        if(historyList.size() == 1 && TextUtils.isEmpty(historyList.get(0))) {
            historyList.clear();
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The adapter reads historyList directly. Each tag is inflated from search_tag_tv with
        // historyFlowLayout as the parent for its layout params, but it is not attached there,
        // because the flow layout adds the returned view itself.
        historyFlowLayout.setAdapter(new TagAdapter<String>(historyList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv,
                        historyFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // The tag's text is put into the search field with the caret at its end, and the soft
        // keyboard is hidden. The term is then saved to history, and only after that is
        // startSearch called, so the field already holds the tapped term when the search starts.
        historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ((EditText)getActivity().findViewById(R.id.search_et)).setText(historyList.get(position));
                ((EditText)getActivity().findViewById(R.id.search_et)).setSelection(historyList.get(position).length());
                if ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                PrefUtils.addToList(getActivity(),"search_history",historyList.get(position));
                ((SearchActy)getActivity()).startSearch();
                // Returning true marks the tap as handled.
                return true;
            }
        });
        // The history header, list and clear button are shown only when the first stored entry is
        // non-empty; otherwise they keep the visibility given by the layout.
        if(PrefUtils.getList(getActivity(),"search_history",defaultHistory) != null && PrefUtils.getList(getActivity(),"search_history",defaultHistory).size() > 0 && !PrefUtils.getList(getActivity(),"search_history",defaultHistory).get(0).equals("")) {
            titleView.setText("搜索历史");
            historyLayout.setVisibility(View.VISIBLE);
            clearView.setVisibility(View.VISIBLE);
            searchImgLayout.setVisibility(View.GONE);
        }
        // The back image is routed to onClick, which finishes the activity.
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        // A view holds one key listener, so this replaces whichever listener another search
        // fragment set on search_et earlier.
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the ACTION_DOWN of Enter is acted on, so one key press saves and searches
                // once rather than twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏软键盘
                    if ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    PrefUtils.addToList(getActivity(),"search_history",((EditText)getActivity().findViewById(R.id.search_et)).getText().toString());
                    ((SearchActy)getActivity()).startSearch();
                }
                // Returning false lets the Enter event continue to the EditText and any other
                // handlers.
                return false;
            }
        });
        // Set before any hot terms arrive; while hotList is still empty the hot flow layout has no
        // tags to click.
        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ((EditText)getActivity().findViewById(R.id.search_et)).setText(hotList.get(position));
                ((EditText)getActivity().findViewById(R.id.search_et)).setSelection(hotList.get(position).length());
                if ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                    ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                PrefUtils.addToList(getActivity(),"search_history",hotList.get(position));
                ((SearchActy)getActivity()).startSearch();
                return true;
            }
        });
        setClickListeners();
        // Runs last, after every view and listener above is in place, because its response
        // callback updates hotLayout and hotFlowLayout.
        loadHotSearch();
    }

    /**
     * Requests the first page of hot searches, 30 items with pageTime 0, and rebuilds the hot tags
     * from the result.
     */
    private void loadHotSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageTime", "0");
        map.put("pageSize", "30");
        ApiClient.request(String.format(ApiUrls.hotSearchListUrl), map, new ResponseCallback<AbsResponse<SearchInfo>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(final AbsResponse<SearchInfo> response) {
                // The hot section is shown only for a successful response that carries at least
                // one hot search; any other outcome hides it.
                if(response != null && response.isSuccess() && response.getData() != null && response.getData().getHotSearchList() != null
                        && response.getData().getHotSearchList().size() > 0) {
                    hotLayout.setVisibility(View.VISIBLE);
                    // Clears the terms from a previous response so that a second load replaces the
                    // tags rather than adding to them.
                    if(hotList != null && hotList.size() > 0) {
                        hotList.clear();
                    }
                    for(int i = 0;i < response.getData().getHotSearchList().size();i++) {
                        String s = response.getData().getHotSearchList().get(i).getContent();
                        hotList.add(s);
                    }
                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // A fresh adapter is set because hotList was changed in place, and setting the
                    // adapter makes the flow layout redraw from the new contents.
                    hotFlowLayout.setAdapter(new TagAdapter<String>(hotList)
                    {

                        @Override
                        public View getView(FlowLayout parent, int position, String s)
                        {
                            TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv,
                                    hotFlowLayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_enter;
    }

    /**
     * The search field is routed to onClick too, but onClick has no case for it, so its clicks
     * fall through to default here.
     */
    public void setClickListeners() {
        clearView.setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Hands the click to the GrowingIO agent before it is handled here.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.left_image:
                if(getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.search_clear:
                // Clears both the in-memory list and the stored key, so the history stays empty
                // after the screen is reopened.
                historyList.clear();
                PrefUtils.remove(getActivity(),"search_history");
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Setting an adapter over the now-empty list is what removes the old tags from the
                // screen.
                historyFlowLayout.setAdapter(new TagAdapter<String>(historyList)
                {

                    @Override
                    public View getView(FlowLayout parent, int position, String s)
                    {
                        TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv,
                                historyFlowLayout, false);
                        tv.setText(s);
                        return tv;
                    }
                });
                // The empty-history text is set, but the same title view is hidden two lines
                // below, as is the clear button.
                titleView.setText("暂无相关搜索历史");
                clearView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

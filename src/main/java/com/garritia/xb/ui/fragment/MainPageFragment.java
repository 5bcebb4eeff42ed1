/*
 * Shows one page of issues created by MainFragment. newInstance packs the issue list as a JSON
 * string into the fragment arguments. onCreateView parses it back, gives each issue a dot colour
 * and binds the list to a ChampionChildAdapter. The remaining lifecycle overrides forward hidden,
 * visible-hint, pause and resume changes to VdsAgent.
 */
package com.garritia.xb.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.JsonUtils2;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.champion.main.ChampionChildAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 单个问题页码fragment
 */
@Instrumented
public class MainPageFragment extends Fragment {
    // 问题列表
    private List<Issue> issues = new ArrayList<>();
    RecyclerView recyclerView;
    private String issueJson;
    private LinearLayoutManager layoutManager;
    List<String> colors;

    /**
     * The JSON goes into the arguments under "Issue", which the framework keeps when it recreates
     * the fragment.
     */
    public static MainPageFragment newInstance(String text) {
        MainPageFragment f = new MainPageFragment();
        Bundle b = new Bundle();
        b.putString("Issue", text);
        f.setArguments(b);
        return f;
    }

    /**
     * Needs layoutManager and issues to be set first, which is why onCreateView calls it last.
     */
    private void setupRecycler() {
        recyclerView.setLayoutManager(layoutManager);
        ChampionChildAdapter adapter = new ChampionChildAdapter(getActivity(), issues, R.layout.item_home_champion_list_child);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_main_page, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.main_page_recyclerview);
        if (getArguments() != null) {
            issueJson = getArguments().getString("Issue");
        }

        // The JSON is parsed into a new list on every onCreateView, so the dot colours are
        // reassigned each time the view is built.
        issues = (List<Issue>) JsonUtils2.fromJsonList(issueJson);
        colors = new ArrayList<>();
        colors.add("#81abf9");
        colors.add("#f6c776");
        colors.add("#ff9113");
        colors.add("#7bdca3");
        colors.add("#7ad0e9");
        // Dot colors are assigned by walking the colors list alongside the issues, restarting the
        // index after the last colour.
        int position = 0;
        // Example: with 7 issues, issues 0 to 4 get the five colours in order, and issues 5 and 6
        // get the first and second colours again.
        for (int i = 0; i < issues.size(); i++) {
            if (position == colors.size()) {
                position = 0;
            }
            issues.get(i).setDotColor(colors.get(position));
            position++;
        }
        layoutManager = new LinearLayoutManager((getActivity()));
        // Auto-measure lets the list size itself to its rows.
        layoutManager.setAutoMeasureEnabled(true);


        setupRecycler();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}

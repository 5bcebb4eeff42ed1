/*
 * Binds each Issue in the list to a row showing its formatted creation time and its content, both
 * set by view id through the BaseViewHolder text helper.
 */
package com.garritia.xb.ui.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;

import java.util.List;

public class IssueListAdapter extends BaseListAdapter {

    private final Activity activity;

    public IssueListAdapter(Activity activity, List<Issue> datas, int layoutResId) {
        super(activity, datas, layoutResId);
        this.activity= activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Items are cast to Issue, so the list passed in must hold only Issue objects;
        // DateUtils.formatTime turns the created value into the displayed time text.
        final Issue issue = (Issue) getItem(position);
        holder.setText(R.id.quesiton_answer_content_time, DateUtils.formatTime(issue.getCreated()));
        holder.setText(R.id.quesiton_answer_content_tv, issue.getContent());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }
}

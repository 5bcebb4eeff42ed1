/*
 * Shows one page of hot questions in a layout the caller chooses. Each row binds a coloured dot
 * and the question text. A tap on a row opens QuestionDetailActy with the bound Issue in the
 * "issue" extra.
 */
package com.garritia.xb.ui.champion.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;

import java.util.List;

/**
 * 首页热门问题的一页: 每行一个彩色圆点和问题内容, 点击进入问题详情
 */
public class ChampionChildAdapter extends RecyclerView.Adapter<ChampionChildAdapter.IssueHolder> {

    private Activity activity;
    private List<Issue> issues;
    /**
     * A layout resource id; it must contain issue_dot and issue_content, which the holder looks
     * up.
     */
    private int layoutId;

    public ChampionChildAdapter(Activity activity, List<Issue> issues, int layoutId) {
        this.activity = activity;
        this.issues = issues;
        this.layoutId = layoutId;
    }

    @Override
    public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IssueHolder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(IssueHolder holder, int position) {
        holder.bind(issues.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty page, so onBindViewHolder is never called on it.
        return issues == null ? 0 : issues.size();
    }

    class IssueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dotView;
        private TextView contentView;
        private Issue issue;

        IssueHolder(View itemView) {
            super(itemView);
            dotView = (TextView) itemView.findViewById(R.id.issue_dot);
            contentView = (TextView) itemView.findViewById(R.id.issue_content);
            itemView.setOnClickListener(this);
        }

        void bind(Issue issue) {
            this.issue = issue;
            // Only a non-empty colour is parsed; Color.parseColor takes forms such as "#RRGGBB"
            // and throws IllegalArgumentException on text it cannot parse.
            if (!TextUtils.isEmpty(issue.getDotColor())) {
                dotView.setBackgroundColor(Color.parseColor(issue.getDotColor()));
            }
            contentView.setText(issue.getContent());
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, QuestionDetailActy.class);
            // Passing an Issue to putExtra compiles only because Issue is Serializable or
            // Parcelable.
            intent.putExtra("issue", issue);
            activity.startActivity(intent);
        }
    }
}

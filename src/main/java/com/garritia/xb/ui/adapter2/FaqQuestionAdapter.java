/*
 * Lists Issue items as question cards with content, time, view count, sender, location and a
 * horizontal strip of answerer avatars. Each IssueViewHolder sets its horizontal layout manager
 * once. On every bind it fills the card and builds an AnswerAvatarAdapter over the issue's answer
 * users. Tapping the card opens QuestionDetailActy with the issue as an extra.
 */
package com.garritia.xb.ui.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;

public class FaqQuestionAdapter extends BaseRecyclerAdapter<Issue, RecyclerView.ViewHolder> {

    public Activity activity;

    public FaqQuestionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fag_question_list_child, parent, false);
        return new IssueViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IssueViewHolder childViewHolder = (IssueViewHolder) holder;
        // The position is passed along, but bind does not use it.
        childViewHolder.bind(position, getItem(position));
    }

    public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout container;
        private TextView titleView;
        private TextView timeView;
        private TextView locationView;
        private TextView fromView;
        private TextView viewNumView;

        private LinearLayout answerLayout;
        private RecyclerView answerRecycler;
        private TextView moreView;

        private AnswerAvatarAdapter answerAdapter;
        /**
         * Kept so that the click handler, set once in bindViews, opens the issue currently bound
         * to this recycled row.
         */
        private Issue issue;

        public IssueViewHolder(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            container = (LinearLayout) itemView.findViewById(R.id.question_fag_list_child_ll);
            titleView = (TextView) itemView.findViewById(R.id.question_content);
            timeView = (TextView) itemView.findViewById(R.id.question_content_time);
            fromView = (TextView) itemView.findViewById(R.id.question_content_from);
            viewNumView = (TextView) itemView.findViewById(R.id.question_content_look_num);
            locationView = (TextView) itemView.findViewById(R.id.question_content_location);
            answerLayout = (LinearLayout) itemView.findViewById(R.id.question_fag_list_answer_ll);
            answerRecycler = (RecyclerView) itemView.findViewById(R.id.fag_list_recyclerview);

            // The layout manager is set once per holder while the adapter is replaced on each
            // bind, so every issue's avatar strip scrolls horizontally.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            answerRecycler.setLayoutManager(linearLayoutManager);

            moreView = (TextView) itemView.findViewById(R.id.fag_list_more);

            // Only the whole-card container is clickable; the avatar cells get no listener here.
            container.setOnClickListener(this);

        }

        public void bind(final int position, final Issue issue) {
            this.issue = issue;

            titleView.setText(issue.getContent());
            timeView.setText(DateUtils.formatTime(issue.getCreated()));
            // A count of zero or less hides the view-count text instead of showing 0.
            if (issue.getViewNum() > 0) {
                viewNumView.setVisibility(View.VISIBLE);
                viewNumView.setText(issue.getViewNum() + "");
            } else {
                viewNumView.setVisibility(View.GONE);
            }

            fromView.setText(issue.getSender().getNickName() + "");
            locationView.setText(issue.getLocation());

            // 设置回答的用户头像列表
            if (issue.getAnswerUserList() != null && issue.getAnswerUserList().size() > 0) {
                answerLayout.setVisibility(View.VISIBLE);

                // A new adapter is built on each bind because each issue has its own answer list.
                // The strip shows every user in that list, while the count text comes separately
                // from getAnswerNum.
                answerAdapter = new AnswerAvatarAdapter(activity, issue.getAnswerUserList(), R.layout.item_fag_question_list_img_item);
                answerRecycler.setAdapter(answerAdapter);

                if (issue.getAnswerNum() > 5) {
                    moreView.setText(issue.getAnswerNum() + "");
                } else {
                    moreView.setText(issue.getAnswerNum() + "");
                }
            } else {
                // A null or empty answer list hides the whole answer area, including the count.
                answerLayout.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_fag_list_child_ll:
                    // 问题详情
                    Intent intent = new Intent(activity, QuestionDetailActy.class);
                    // This putExtra overload needs Issue to be Parcelable or Serializable; the
                    // detail screen receives it under the key "issue".
                    intent.putExtra("issue", issue);
                    activity.startActivity(intent);
                    break;
            }
        }
    }
}

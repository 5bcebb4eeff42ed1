/*
 * Binds a flat list of Issue objects to my_question_user rows, showing content, time, view count,
 * sender, location and a strip of answerer avatars. The mode given at construction decides layout:
 * mode 1 hides the sender row and the top divider. Each holder listens for clicks on its container
 * only, and a click opens QuestionDetailActy with the bound issue.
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
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;

public class MyQuestionAdapter extends BaseRecyclerAdapter<Issue, RecyclerView.ViewHolder> {

    public Activity activity;
    /**
     * Only the value 1 is tested; any other value shows the sender row and, when answers exist,
     * the top divider.
     */
    private int mode;

    public MyQuestionAdapter(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_question_user,
                parent, false);
        return new MyQuestionViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyQuestionViewHolder viewHolder = (MyQuestionViewHolder) holder;
        Issue issue = getItem(position);
        viewHolder.bindIssue(position, issue, activity);
    }

    /**
     * Inner, so clicks can start screens from the adapter's activity; the bound issue is kept so
     * onClick knows what to open.
     */
    public class MyQuestionViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        private View topLineView;
        private TextView contentView, timeView, fromView, viewNumView, locationView, moreView;
        private LinearLayout containerLayout, fromLayout, answerLayout;
        private RecyclerView answerRecyclerView;
        private AnswerAvatarAdapter answerAdapter;
        private Issue issue;

        public MyQuestionViewHolder(View rootView) {
            super(rootView);
            bindViews();
            setListener();
        }

        private void bindViews() {
            containerLayout = (LinearLayout) itemView.findViewById(R.id.my_question_ll);
            contentView = (TextView) itemView.findViewById(R.id.question_content);
            timeView = (TextView) itemView.findViewById(R.id.question_content_time);
            fromView = (TextView) itemView.findViewById(R.id.question_content_from);
            viewNumView = (TextView) itemView.findViewById(R.id.question_content_look_num);
            locationView = (TextView) itemView.findViewById(R.id.question_content_location);
            fromLayout = (LinearLayout) itemView.findViewById(R.id.question_content_from_ll);
            topLineView = itemView.findViewById(R.id.red_package_top_line);

            answerLayout = (LinearLayout) itemView.findViewById(R.id.my_question_answer_ll);
            answerRecyclerView = (RecyclerView) itemView.findViewById(R.id.my_question_recyclerview);
            // Answerer avatars scroll horizontally in a layout manager created once per holder.
            LinearLayoutManager linearLayoutManger = new LinearLayoutManager(activity);
            linearLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
            answerRecyclerView.setLayoutManager(linearLayoutManger);
            moreView = (TextView) itemView.findViewById(R.id.my_question_more);
        }

        private void setListener() {
            containerLayout.setOnClickListener(this);
        }

        /**
         * Every call overwrites the row's fields, because holders are recycled across issues.
         */
        public void bindIssue(final int position, final Issue issue, final Activity activity) {
            this.issue = issue;

            contentView.setText(issue.getContent());
            timeView.setText(DateUtils.formatTime(issue.getCreated()));

            // A count of 0 or less hides the view; for example, 12 shows "12浏览".
            if (issue.getViewNum() > 0) {
                viewNumView.setVisibility(View.VISIBLE);
                viewNumView.setText(issue.getViewNum() + "浏览");
            } else {
                viewNumView.setVisibility(View.GONE);
            }
            fromView.setText("来自: " + issue.getSender().getNickName());
            locationView.setText(issue.getLocation());

            if (mode == 1) {
                fromLayout.setVisibility(View.GONE);
            } else {
                fromLayout.setVisibility(View.VISIBLE);
            }

            // A null or empty answer list hides both the divider and the answer block, while a
            // non-empty one gets a fresh AnswerAvatarAdapter on every bind.
            if (issue.getAnswerUserList() != null && issue.getAnswerUserList().size() > 0) {
                if (mode == 1) {
                    topLineView.setVisibility(View.GONE);
                } else {
                    topLineView.setVisibility(View.VISIBLE);
                }

                answerLayout.setVisibility(View.VISIBLE);

                answerAdapter = new AnswerAvatarAdapter(activity, issue.getAnswerUserList(), R.layout.item_fag_question_list_img_item);
                answerRecyclerView.setAdapter(answerAdapter);

                // The label uses getAnswerNum, not the list size. For example, 8 gives "等...8个回应",
                // and 5 or fewer gives "有5个回应".
                if (issue.getAnswerNum() > 5) {
                    moreView.setText("等..." + issue.getAnswerNum() + "个回应");
                } else {
                    moreView.setText("有" + issue.getAnswerNum() + "个回应");
                }

            } else {
                topLineView.setVisibility(View.GONE);
                answerLayout.setVisibility(View.GONE);
            }

        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                // Only the container is registered in setListener, so this is the sole case
                // reached.
                case R.id.my_question_ll:
                    Intent intent = new Intent(activity, QuestionDetailActy.class);
                    intent.putExtra("issue", issue);
                    activity.startActivity(intent);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

}

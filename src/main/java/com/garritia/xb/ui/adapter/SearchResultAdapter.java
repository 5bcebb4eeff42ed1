/*
 * Renders mixed search results, where each UserAndPlay's type chooses the row. Types 1 and 2 share
 * a title layout (users or questions) with an optional "more" link, 3 is a user row, and any other
 * type is an issue row. highlight colours keyword matches in names, intros and issue text. The
 * "more" link replaces the fragment in the host's fragment container with the user-only or media
 * list of SearchAllFragment, so the host must be a FragmentActivity. Taps on other rows open a
 * user profile or a question detail.
 */
package com.garritia.xb.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.UserAndPlay;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.ui.fragment.search.SearchAllFragment;
import com.garritia.xb.utils.ViewHelper;

/**
 * 搜索结果的adapter: type 1 用户标题, 2 问题标题 (有"更多"时点开全部), 3 用户, 4 问题;
 * 关键字在名称和问题里高亮
 */
public class SearchResultAdapter extends BaseRecyclerAdapter<UserAndPlay, RecyclerView.ViewHolder> {

    private Activity activity;
    private String keyword;

    public SearchResultAdapter(Activity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits just past the data, at getDataCount(), and only when hasFooter is set;
        // with 5 items and a footer, position 5 is the footer.
        if (position == getDataCount() && hasFooter) {
            return TYPE_FOOTER;
        }
        return getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Any type other than 1 to 3, including an unknown value, gets the issue layout.
        if (viewType == 1 || viewType == 2) {
            return new TitleHolder(inflater.inflate(R.layout.item_search_result_title, parent, false));
        } else if (viewType == 3) {
            return new UserHolder(inflater.inflate(R.layout.item_search_result_user, parent, false));
        }
        return new IssueHolder(inflater.inflate(R.layout.item_search_result_issue, parent, false));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserAndPlay item = getItem(position);
        // The holder's class, not the type, decides how to bind, and it follows the same mapping
        // as onCreateItemViewHolder.
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).bind(item);
        } else if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(item.getUser());
        } else {
            ((IssueHolder) holder).bind(item.getIssue());
        }
    }

    /**
     * 关键字高亮
     */
    private CharSequence highlight(String text) {
        // Null or empty text gives an empty result, so a missing name shows blank.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            int color = activity.getResources().getColor(R.color.xb_main_color);
            // Matching is case-sensitive, and each match gets its own span. The search resumes
            // after the end of a match, so matches never overlap: in "aaa" the keyword "aa"
            // colours only the first two characters.
            int index = text.indexOf(keyword);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        return span;
    }

    private class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView moreView;
        /**
         * Keeps the bound type so that a click opens the matching full list.
         */
        private int type;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.search_title_tv);
            moreView = (TextView) itemView.findViewById(R.id.search_more_tv);
            moreView.setOnClickListener(this);
        }

        void bind(UserAndPlay item) {
            type = item.getType();
            titleView.setText(type == 1 ? "相关用户" : "相关问题");
            // Type 1 reads isUserMoreShow and type 2 reads isAVMoreShow to decide whether "more"
            // is visible.
            moreView.setVisibility((type == 1 ? item.isUserMoreShow() : item.isAVMoreShow()) ? View.VISIBLE : View.GONE);
        }

        /**
         * "更多": 换成只有用户或只有问题的列表
         */
        @Override
        public void onClick(View v) {
            FragmentActivity host = (FragmentActivity) activity;
            Fragment current = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Does nothing unless the all-results fragment is the one currently in the container.
            if (current instanceof SearchAllFragment) {
                SearchAllFragment all = (SearchAllFragment) current;
                host.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        type == 1 ? all.getUserOnlyFragment() : all.getMediaAndGroupFragment()).commit();
            }
        }
    }

    private class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView introView;
        private User user;

        UserHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.search_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.search_user_name);
            introView = (TextView) itemView.findViewById(R.id.search_user_intro);
            itemView.setOnClickListener(this);
        }

        void bind(User user) {
            this.user = user;
            ViewHelper.loadAvatar(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            // The real name is shown when present, otherwise the nickname; the intro shows tags
            // when present, otherwise the company.
            nameView.setText(highlight(TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName()));
            introView.setText(highlight(TextUtils.isEmpty(user.getTags()) ? user.getCompany() : user.getTags()));
        }

        @Override
        public void onClick(View v) {
            User current = UserManager.getInstance().getUser();
            Intent intent = new Intent(activity, UserPersonalActy.class);
            intent.putExtra("lawyerId", user.getuId());
            intent.putExtra("nickname", TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName());
            // isSelf is true only when the signed-in user's id equals this row's id, and false
            // when nobody is signed in.
            intent.putExtra("isSelf", current != null && current.getuId() == user.getuId());
            activity.startActivity(intent);
        }
    }

    private class IssueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentView;
        private TextView infoView;
        private Issue issue;

        IssueHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.search_issue_content);
            infoView = (TextView) itemView.findViewById(R.id.search_issue_info);
            itemView.setOnClickListener(this);
        }

        void bind(Issue issue) {
            this.issue = issue;
            // A null issue shows empty fields, and tapping the row then does nothing.
            contentView.setText(issue == null ? "" : highlight(issue.getContent()));
            // Shows the second classification followed by two spaces and then the time, or only
            // the time when there is no classification.
            infoView.setText(issue == null ? "" : (TextUtils.isEmpty(issue.getSecondClassify()) ? "" : issue.getSecondClassify() + "  ")
                    + DateUtils.formatTime(issue.getCreated()));
        }

        @Override
        public void onClick(View v) {
            if (issue != null) {
                Intent intent = new Intent(activity, QuestionDetailActy.class);
                intent.putExtra("issue", issue);
                activity.startActivity(intent);
            }
        }
    }
}

/*
 * Feeds a RecyclerView a mixed list of UserAndPlay entries, showing each as either an answerer
 * card or a question card. getItemViewType reads each entry's type and returns 5 for answerers and
 * 6 for everything else, apart from the footer slot. onCreateItemViewHolder inflates the layout
 * that matches that type, and onBindItemViewHolder hands the entry's User or Issue to the holder.
 * Both holders use the adapter's activity to inflate views, read resources and start screens, and
 * each keeps its last bound item in a field so its click handler opens the right user page or
 * question detail.
 */
package com.garritia.xb.ui.question.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.UserAndPlay;
import com.garritia.xb.ui.adapter2.AnswerAvatarAdapter;
import com.garritia.xb.ui.acty.question.QuestionDetailActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 问题及回答者列表的adapter
 */

public class QuestionAnswerAdapter extends BaseRecyclerAdapter<UserAndPlay,RecyclerView.ViewHolder> {

    /**
     * Serves as the Context for inflation, resources and toasts, and as the launcher for every
     * Intent built by both holders.
     */
    private FragmentActivity activity;
    private String keyword;

    public QuestionAnswerAdapter(FragmentActivity activity,String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The value 5 matches what getItemViewType returns for answerer entries; any other view
        // type that reaches this method gets the question layout.
        if (viewType == 5) {//回答者
            View view = LayoutInflater.from(activity).inflate(R.layout.question_answer_lay, parent, false);
            holder = new ChampionViewHolder(view);
        }else{//问题
            // Question rows use a layout that contains a horizontal avatar list, which
            // IssueViewHolder wires up once in initViews.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_fag_question_list_child, parent, false);
            holder = new IssueViewHolder(view);
        }
        return holder;
    }
    //绑定ViewHolder
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; the class was fixed from the
        // same type in onCreateItemViewHolder, so the entry at this position carries the matching
        // User or Issue.
        if (holder instanceof ChampionViewHolder) {
            ((ChampionViewHolder) holder).bindChampion(position,getItem(position).getUser());
        }else{
            ((IssueViewHolder) holder).bindIssue(position,getItem(position).getIssue());
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With a footer, the slot just past the data is the footer, so 10 items put it at position
        // 10. Testing this first keeps getDataList().get(position) from reading past the end of
        // the list.
        if (position == getDataCount() && hasFooter) {
            return TYPE_FOOTER;
        } else {
            // Entry type 5 marks an answerer; every other type is treated as a question and
            // reported as 6.
            if (getDataList().get(position).getType() == 5) {
                return 5;
            }
            return 6;
        }
    }


    /**
     * 回答者的viewHolder
     */
    public class ChampionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private LayoutInflater inflater;
        /**
         * The user from the latest bindChampion; onClick reads it later, when the row is tapped,
         * to build the profile Intent.
         */
        private User user;

        private LinearLayout answerLayout;//回答的问题
        private RoundedImageView avatar;//用户头像

        private LinearLayout championLabelLayout; //一二三区背景Layout
        private TextView championLabel; //一二三区
        private TextView championName;  //用户名称
        private LinearLayout ageLayout; //性别背景Layout
        private TextView ageText;   //用户年龄
        private ImageView sexImage;     //性别图标
        private LinearLayout parentTagLayout;   //家长tag背景Layout
        private TextView parentTagText;     //家长tag文字

        private AutoFlowLayout tagFlow; //精选标签 或者个人签名
        private LinearLayout schoolLayout;  //律师：公司
        private TextView schoolText;
        private TextView checkLine; //认证那条线
        private TextView checkText; //认证内容

        private LinearLayout parentSchoolLayout;    //家长：学校
        private TextView studySchoolText;

        private TextView introText; //律师：特色标签
        /**
         * Four-digit year string, formatted once when the holder is built and used to derive ages
         * in bindChampion.
         */
        private String currentYear;
        private int age;

        public ChampionViewHolder(View itemView){
            super(itemView);
            initViews();
        }

        private void initViews(){
            answerLayout = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);

            championLabelLayout = (LinearLayout) itemView.findViewById(R.id.champion_label_ll);
            championLabel = (TextView) itemView.findViewById(R.id.champion_label);
            championName = (TextView) itemView.findViewById(R.id.champion_name);
            ageLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageText = (TextView) itemView.findViewById(R.id.age_champion);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            parentTagLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTagText = (TextView) itemView.findViewById(R.id.champion_parent_tag);

            tagFlow = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            schoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_school_ll);
            schoolText = (TextView) itemView.findViewById(R.id.school_tv);
            checkLine = (TextView) itemView.findViewById(R.id.is_check_line);
            checkText = (TextView) itemView.findViewById(R.id.is_check);

            parentSchoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = (TextView) itemView.findViewById(R.id.champion_study_school);

            introText = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);//特色标签

            // Because the year is captured per holder, every age shown by this holder is computed
            // against the year in which the holder was created.
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);
            // Only the answer layout listens for clicks, and onClick filters on that view's id.
            answerLayout.setOnClickListener(this);
        }

        /**
         * 绑定ViewHolder
         * @param position
         * @param user
         */
        @SuppressLint("RestrictedApi")
        private void bindChampion(int position, User user) {
            // The field is stored for onClick; the tag listener below captures the parameter
            // instead.
            this.user = user;
            //用户头像
            avatar.setTag(user.getAvatarThubmnail());
            ViewHelper.loadImageSizedNoCache(activity, avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            championName.setText(user.getRealName());
            // Only the lawyer and parent profession ids from ProfessionUtils are handled. For any
            // other profession, the label, its background and the school rows keep whatever the
            // previous bind on this recycled view set.
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {//律师
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);
                // Verified type 1 and 2 select the first and second labels; any other value,
                // including 0, falls through to the third.
                if (user.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));
                }

                // The lawyer layout shows the company row and hides both parent-only rows.
                parentTagLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(user.getCompany())) {
                    schoolText.setText(user.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }
                // The relative label only toggles the verification line and text here; their
                // content is not set in this branch.
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {//认证信息是否可见
                    checkLine.setVisibility(View.VISIBLE);
                    checkText.setVisibility(View.VISIBLE);
                } else {
                    checkLine.setVisibility(View.GONE);
                    checkText.setVisibility(View.GONE);
                }
            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()) {//家长
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);
                if (user.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }

                // For parents, the relative label becomes the tag text, and an empty label hides
                // the whole tag.
                if(!TextUtils.isEmpty(user.getRelativeLabel())){
                    parentTagLayout.setVisibility(View.VISIBLE);
                    parentTagText.setText(user.getRelativeLabel());
                }else{
                    parentTagLayout.setVisibility(View.GONE);
                }

                // Gender 1 gets the man colours; every other gender value, including unknown ones,
                // gets the woman colours here.
                if (user.getGender() == 1) {//男
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {//女
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(user.getCompany())) {
                    // The company field is shown as the school. The empty case clears the text so
                    // a recycled row does not keep the previous user's school.
                    studySchoolText.setText(user.getCompany() + "");
                } else {
                    studySchoolText.setText("");
                }
            }

            //精选标签或个人签名
            tagFlow.setMaxLines(1);
            // When both a featured label and a signature exist, they are joined with no separator
            // into one string, so "A" and "B" become "AB" before being split into tag views.
            if (!TextUtils.isEmpty(user.getSignature())) {//有个人签名时，与精选标签一同显示
                if (!TextUtils.isEmpty(user.getFeaturedLabel())) {
                    String labels = user.getFeaturedLabel() + "" + user.getSignature();
                    ViewHelper.addTagViews(activity, tagFlow, labels,
                            inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, tagFlow, user.getSignature(),
                            inflater, 0);
                }

            } else {//无个人签名时只显示精选标签
                // With no signature, only the featured label is passed, and it may itself be
                // empty.
                ViewHelper.addTagViews(activity, tagFlow, user.getFeaturedLabel(),
                        inflater, 0);
            }

            //性别
            if (user.getGender() == 1) {//男

                // Gender 1 and any value other than 1 or 2 both use the man background and icon.
                // This differs from the parent tag colours above, where unknown values get the
                // woman colours.
                ageLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (user.getGender() == 2) {
                ageLayout.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }
            //年龄
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // The birthday must parse as a plain integer year. The age is the difference in
                // whole years, ignoring month and day, so a birthday 30 years before currentYear
                // shows 30.
                age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                ageText.setText(age + "");
            } else {
                ageText.setVisibility(View.GONE);
            }
            //律师特色标签，以" | "连接
            String tags[] = user.getLawyerTags().split(",");
            // Comma-separated tags are joined with " | ", so "a,b,c" becomes "a | b | c". An empty
            // tag string splits into one empty element and gives an empty label.
            String lawyerLabel = "";
            if (tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    if (i == 0) {
                        lawyerLabel = tags[i];
                    } else {
                        lawyerLabel = lawyerLabel + " | " + tags[i];
                    }
                }
            }
            // The lawyer tag text is set for every profession, not only for lawyers.
            introText.setText(lawyerLabel);

            //标签的点击事件
            tagFlow.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // This does the same work as onClick and also shows a hint toast first. When
                    // the network is unavailable, the tap does nothing. The listener captures this
                    // bind's user, and each rebind replaces it.
                    User loginUser = UserManager.getInstance().getCurrentUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        ToastUtils.show(activity, AppConstants.TAG_CLICK_HINT);
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        // isSelf is true only when a signed-in user's uId equals the shown user's
                        // uId; having no signed-in user counts as not self.
                        if (loginUser == null) {
                            intent.putExtra("isSelf", false);
                        } else if (loginUser.getuId() == user.getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only the answer layout is registered with this listener, so only its id is handled.
            switch (v.getId()){
                case R.id.question_answer_lay_ll:
                    User loginUser = UserManager.getInstance().getCurrentUser();
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        // The extras lawyerId, nickname and isSelf match those sent from the tag
                        // listener, so both routes open the same profile view.
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        if (loginUser == null) {
                            intent.putExtra("isSelf", false);
                        } else if (loginUser.getuId() == user.getuId()) {
                            intent.putExtra("isSelf", true);
                        } else {
                            intent.putExtra("isSelf", false);
                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }


    /**
     * 问题的视图
     */
    public class IssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout itemLayout;
        private TextView timeText;
        private TextView viewCountText;
        private TextView senderText;
        private TextView contentText;
        private TextView locationText;

        private LinearLayout answerLayout;
        private TextView moreText;

        /**
         * The avatar list is given a new adapter on every bind, because the holder is reused for
         * different issues.
         */
        private RecyclerView answerList;
        private AnswerAvatarAdapter imageAdapter;

        private Issue issue;

        public IssueViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {

            itemLayout = (LinearLayout) itemView.findViewById(R.id.question_fag_list_child_ll);
            contentText = (TextView) itemView.findViewById(R.id.question_content);
            timeText = (TextView) itemView.findViewById(R.id.question_content_time);
            senderText = (TextView) itemView.findViewById(R.id.question_content_from);//由谁提出
            viewCountText = (TextView) itemView.findViewById(R.id.question_content_look_num);//观看人数
            locationText = (TextView) itemView.findViewById(R.id.question_content_location);//地址

            answerLayout = (LinearLayout) itemView.findViewById(R.id.question_fag_list_answer_ll);//回答用户列表、更多入口Layout
            answerList = (RecyclerView) itemView.findViewById(R.id.fag_list_recyclerview);//回答用户头像列表
            // The horizontal layout manager is set once per holder so the answerer avatars scroll
            // sideways inside the row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            answerList.setLayoutManager(layoutManager);
            moreText = (TextView) itemView.findViewById(R.id.fag_list_more);

            // The whole row opens the question detail; onClick checks this layout's id.
            itemLayout.setOnClickListener(this);
        }

        public void bindIssue(int position, Issue issue) {
            // The issue is stored so onClick can pass it to QuestionDetailActy.
            this.issue = issue;

            contentText.setText(issue.getContent());
            timeText.setText(DateUtils.formatDate(issue.getCreated()));
            // The view count is shown only when it is positive; zero or negative values hide it.
            if (issue.getViewNum() > 0) {//查看人数是否可见
                viewCountText.setVisibility(View.VISIBLE);
                viewCountText.setText(issue.getViewNum() + "");
            } else {
                viewCountText.setVisibility(View.GONE);
            }
            // The issue's sender must be non-null, because its nickname is read directly.
            senderText.setText("" + issue.getSender().getNickName());
            locationText.setText(issue.getLocation());

            // The avatar row is shown only for a non-null, non-empty answerer list, and a fresh
            // AnswerAvatarAdapter is attached each time.
            if (issue.getAnswerUserList() != null && issue.getAnswerUserList().size() > 0) {//头像列表是否可见
                answerLayout.setVisibility(View.VISIBLE);
                imageAdapter = new AnswerAvatarAdapter(activity, issue.getAnswerUserList(), R.layout.item_fag_question_list_img_item);
                answerList.setAdapter(imageAdapter);

                // The text shows the total from getAnswerNum, which can differ from the number of
                // avatars in the list.
                if (issue.getAnswerNum() > 5) {
                    moreText.setText("" + issue.getAnswerNum() + "");
                } else {
                    moreText.setText("" + issue.getAnswerNum() + "");
                }
            } else {
                // Hiding the row keeps a recycled holder from showing the previous issue's
                // avatars.
                answerLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.question_fag_list_child_ll://进入对应的问题回答页（进入QuestionDetailActy）
                    Intent intent = new Intent(activity, QuestionDetailActy.class);
                    // putExtra accepts objects only as Serializable or Parcelable, so Issue must
                    // be one of these for the detail screen to receive it.
                    intent.putExtra("issue", issue);
                    activity.startActivity(intent);
                    break;
            }
        }
    }

}

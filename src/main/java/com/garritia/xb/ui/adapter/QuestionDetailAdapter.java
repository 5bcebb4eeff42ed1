/*
 * Renders a question detail screen as one RecyclerView list of mixed rows: the question itself,
 * answerer cards that each hold a nested list of that answerer's answers, and recommended-user
 * cards. getItemViewType maps each QuestionInfo's type (1 question, 2 answer, anything else
 * champion card) to a view type. onCreateItemViewHolder inflates the matching layout, and
 * onBindItemViewHolder dispatches by holder class to that holder's bind. The answer and champion
 * holders repeat the same profile-card logic, and both open UserPersonalActy for their bound user
 * when the card header or tag row is tapped while the network is up. The activity passed in serves
 * as the Context for inflating, resource lookups and starting every screen.
 */
package com.garritia.xb.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.question.QuestionInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter2.IssueListAdapter;
import com.garritia.xb.ui.acty.question.QuestionListActy;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * getItem, getDataList, getDataCount, hasFooter and TYPE_FOOTER all come from BaseRecyclerAdapter.
 */
public class QuestionDetailAdapter extends BaseRecyclerAdapter<QuestionInfo, RecyclerView.ViewHolder> {
    private Activity activity;
    
    public QuestionDetailAdapter(Activity activity) { this.activity = activity; }
    
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 1 and 2 get their own layouts, and every other value, including the 3 that
        // getItemViewType returns, falls through to the champion card layout.
        if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_content, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_question_detail_answer, parent, false);
            return new AnswerViewHolder(view);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_main_champion_list, parent, false);
            return new ChampionViewHolder(view);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type, and a holder of any other class is
        // left unbound; the question holder receives only the Issue while the other two get the
        // whole QuestionInfo.
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
            questionViewHolder.bind(position, getItem(position).getIssue());
        } else if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
            answerViewHolder.bind(position, getItem(position));
        } else if (holder instanceof ChampionViewHolder) {
            ChampionViewHolder championViewHolder = (ChampionViewHolder) holder;
            championViewHolder.bind(position, getItem(position));
        }
    }

    /**
     * Example: with three data items and hasFooter set, position 3 gives TYPE_FOOTER. A data item
     * of type 1 gives 1, type 2 gives 2, and any other type such as 0 or 5 gives 3. Without a
     * footer, position must stay below getDataCount, because getDataList().get(position) is
     * evaluated in that case.
     */
    @Override
    public int getItemViewType(int position) {
        // the footer sits right after the last data item
        return position == getDataCount() && hasFooter ? TYPE_FOOTER : (getDataList().get(position).getType() == 1 ? 1 :
                (getDataList().get(position).getType() == 2 ? 2 : 3) );
    }

    /**
     * Shows the question's text, creation time, view count, sender and location, plus a link that
     * opens the list of similar questions.
     */
    private class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView content;
        private TextView time;
        private TextView lookNum;
        private TextView from;
        private TextView location;
        private TextView similarQuestion;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            content = (TextView) itemView.findViewById(R.id.question_content);
            time = (TextView) itemView.findViewById(R.id.question_content_time);
            from = (TextView) itemView.findViewById(R.id.question_content_from);
            lookNum = (TextView) itemView.findViewById(R.id.question_content_look_num);
            location = (TextView) itemView.findViewById(R.id.question_content_location);
            similarQuestion = (TextView) itemView.findViewById(R.id.similar_question_tv);
        }

        private void bind(int position, Issue issue) {
            content.setText(issue.getContent());
            time.setText(DateUtils.formatTime(issue.getCreated()));
            // A count of 0 or below hides the field instead of showing it, e.g. 0 hides it and 12
            // shows "12".
            if (issue.getViewNum() > 0) {
                lookNum.setVisibility(View.VISIBLE);
                lookNum.setText(issue.getViewNum() + "");
            } else {
                lookNum.setVisibility(View.GONE);
            }
            // Prefixing an empty string turns a null nickname into the text "null" rather than
            // passing null to setText.
            from.setText("" + issue.getSender().getNickName());
            location.setText(issue.getLocation());
            // A new listener is set on every bind, so the captured issue is the one currently
            // bound and not one from an earlier use of this recycled holder.
            similarQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The click is handed to VdsAgent before the screen change.
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity, QuestionListActy.class);
                    // The whole Issue travels as the "issue" extra, which compiles only because
                    // Issue is Parcelable or Serializable.
                    intent.putExtra("issue", issue);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Answerer card: a profile header (avatar, name, verification label, gender and age badge,
     * company or school, tags) followed by a nested list of that user's answers, with the header
     * and tag row both opening the user's profile.
     */
    private class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout questionAnswerLay;   //  回答人信息
        private TextView answerNum;  // 回答总数
        private RoundedImageView avatar;
        private LinearLayout championLabelLay;
        private TextView championLabel;
        private TextView championName;
        private LinearLayout ageChampionBg;
        private TextView ageChampion;
        private ImageView ageChampionSexImg;
        private LinearLayout championParentTagBg;
        private TextView championParentTag;
        private AutoFlowLayout playerTag;
        /**
         * Reassigned on every bind and read later by both click paths, so a tap acts on the user
         * most recently bound to this holder.
         */
        private User answerUser;
        private LinearLayout championSchoolLay;
        private TextView schoolTv;
        private TextView isCheckLine;
        private TextView isCheck;
        private LinearLayout championParentSchoolLay;
        private TextView championStudySchool;
        private TextView eliteLawyerIntroduction;
        private LayoutInflater inflater;
        /**
         * Current year as four digits, computed once when the holder is built and reused by every
         * bind to work out the age.
         */
        private String yearText;
        private int age;
        private XRecyclerView answerList;
        /**
         * Replaced by a fresh IssueListAdapter on each bind.
         */
        private IssueListAdapter answerAdapter;
        /**
         * After a bind exactly one of these two dividers is visible, chosen by info.isLast().
         */
        private View lineStar;
        private View lineStarLast;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            questionAnswerLay = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            answerNum = (TextView) itemView.findViewById(R.id.question_answer_num);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabelLay = (LinearLayout) itemView.findViewById(R.id.champion_label_ll);
            championLabel = (TextView) itemView.findViewById(R.id.champion_label);
            championName = (TextView) itemView.findViewById(R.id.champion_name);
            ageChampionBg = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageChampion = (TextView) itemView.findViewById(R.id.age_champion);
            ageChampionSexImg = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            championParentTagBg = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            championParentTag = (TextView) itemView.findViewById(R.id.champion_parent_tag);
            playerTag = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championSchoolLay = (LinearLayout) itemView.findViewById(R.id.champion_school_ll);
            schoolTv = (TextView) itemView.findViewById(R.id.school_tv);
            isCheckLine = (TextView) itemView.findViewById(R.id.is_check_line);
            isCheck = (TextView) itemView.findViewById(R.id.is_check);
            championParentSchoolLay = (LinearLayout) itemView.findViewById(R.id.champion_parent_school_ll);
            championStudySchool = (TextView) itemView.findViewById(R.id.champion_study_school);
            eliteLawyerIntroduction = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);
            // The pattern yields only the year, so yearText can later be parsed as an int.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");  //设置时间格式
            yearText = sdf.format(new Date());  //当前年份
            inflater = LayoutInflater.from(activity);
            answerList = (XRecyclerView) itemView.findViewById(R.id.recyclerview);
            // The nested answer list gets a vertical LinearLayoutManager once here, while its
            // adapter is set on each bind.
            LinearLayoutManager answerManager = new LinearLayoutManager(activity);
            answerList.setLayoutManager(answerManager);
            lineStar = itemView.findViewById(R.id.line_star);
            lineStarLast = itemView.findViewById(R.id.line_star_last);
            // Only the header layout routes its clicks to onClick.
            questionAnswerLay.setOnClickListener(this);

        }

        /**
         * info.getAnswerUser() must not be null, and neither may its getLawyerTags(), since split
         * is called on it unconditionally.
         */
        private void bind(int position, QuestionInfo info) {
            answerUser = info.getAnswerUser();
            // The last answer row swaps the normal divider for the closing one.
            if (info.isLast()) {
                lineStarLast.setVisibility(View.VISIBLE);
                lineStar.setVisibility(View.GONE);
            } else{
                lineStarLast.setVisibility(View.GONE);
                lineStar.setVisibility(View.VISIBLE);
            }
            // The answer count appears only on the first answer row and only when positive, e.g. a
            // first row with 4 answers shows "4", while a first row with 0 or any later row hides
            // it.
            if (info.isFirst()) {
                if (info.getAnswerNum() > 0) {
                    answerNum.setVisibility(View.VISIBLE);
                    answerNum.setText(info.getAnswerNum() + "");
                } else {
                    answerNum.setVisibility(View.GONE);
                }
            } else {
                answerNum.setVisibility(View.GONE);
            }
            // 头像
            avatar.setTag(answerUser.getAvatarThubmnail());
            // The thumbnail URL is stored as the view tag before loading, and gender and
            // verification status go to the loader along with it.
            ViewHelper.loadImageSizedNoCache(activity, avatar, answerUser.getAvatarThubmnail(), answerUser.getGender(), answerUser.getVerifiedStatus());
            championName.setText(answerUser.getRealName());
            // 是律师
            if (answerUser.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                // Profession decides the card style: the champion id gets the champion background
                // and strings, and the parent id gets the parent variants. Any other profession id
                // skips both branches, so these views are not updated by this bind.
                championLabelLay.setBackgroundResource(R.drawable.champion_bottom_bg);
                // 是初级律师
                if (answerUser.getVerifiedType() == 1) {
                    // verifiedType 1 and 2 pick the first and second labels, and every other
                    // value, including 0, falls to the third.
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                    // 是高级律师
                } else if (answerUser.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                } else {
                    // 是资深律师
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));
                }
                // 律师不显示
                championParentTagBg.setVisibility(View.GONE);
                // 律师显示
                championSchoolLay.setVisibility(View.VISIBLE);
                // The champion branch shows the company line and hides the parent school row, and
                // the parent branch does the reverse, so each branch sets both rows.
                championParentSchoolLay.setVisibility(View.GONE);
                // 律所名称
                if (!TextUtils.isEmpty(answerUser.getCompany())) {
                    // A null or empty company hides the text view rather than leaving a blank
                    // line.
                    schoolTv.setText(answerUser.getCompany());
                    schoolTv.setVisibility(View.VISIBLE);
                } else {
                    schoolTv.setVisibility(View.GONE);
                }
                // 律师标签
                if (!TextUtils.isEmpty(answerUser.getRelativeLabel())) {
                    // 律师显示
                    isCheckLine.setVisibility(View.VISIBLE);
                    // For champions the relative label's text is never displayed; whether it is
                    // present only toggles the check marker and its separator line.
                    isCheck.setVisibility(View.VISIBLE);
                } else {
                    // 律师不显示
                    isCheckLine.setVisibility(View.GONE);
                    isCheck.setVisibility(View.GONE);
                }
                // 家长
            } else if (answerUser.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                championLabelLay.setBackgroundResource(R.drawable.champion_parent_bottom_bg);
                // 是初级家长
                if (answerUser.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                    // 是高级家长
                } else if (answerUser.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    // 是资深家长
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }
                // 家长标签
                if (!TextUtils.isEmpty(answerUser.getRelativeLabel())) {
                    // For parents the relative label itself is shown as a tag.
                    championParentTagBg.setVisibility(View.VISIBLE);
                    championParentTag.setText(answerUser.getRelativeLabel());
                } else {
                    championParentTagBg.setVisibility(View.GONE);
                }
                // 男家长颜色
                if (answerUser.getGender() == 1) {
                    // Tag colours are set even when the tag is hidden: gender 1 gets the first
                    // pair, and every other value, including 0 and 2, gets the second.
                    championParentTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    championParentTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    // 女家长颜色
                    championParentTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    championParentTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }
                // 律师不显示
                championSchoolLay.setVisibility(View.GONE);
                // 家长显示
                championParentSchoolLay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(answerUser.getCompany())) {
                    // An empty company clears the text explicitly, so a recycled row does not keep
                    // the previous user's school.
                    championStudySchool.setText("" + answerUser.getCompany());
                } else {
                    championStudySchool.setText("");
                }
            }
            // Limits the tag row to a single line.
            playerTag.setMaxLines(1);  // 风采标签
            if (!TextUtils.isEmpty(answerUser.getSignature())) {   // 个人签名
                if (!TextUtils.isEmpty(answerUser.getFeaturedLabel())) {   // featureLabel
                    // Featured label and signature are joined with nothing between them into one
                    // string, e.g. "A" and "B" pass "AB". With no signature, only the featured
                    // label is passed, and it may itself be empty.
                    ViewHelper.addTagViews(activity, playerTag, answerUser.getFeaturedLabel() + "" + answerUser.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, playerTag, answerUser.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, playerTag, answerUser.getFeaturedLabel(), inflater, 0);
            }

            // 性别颜色
            if (answerUser.getGender() == 1) {
                // Gender 2 gets the second style, while 1 and every other value share the first.
                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_men_img);
            } else if (answerUser.getGender() == 2) {
                ageChampionBg.setBackgroundResource(R.drawable.woman_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_men_img);
            }

            // 年龄
            if (!TextUtils.isEmpty(answerUser.getBirthday())) {
                ageChampion.setVisibility(View.VISIBLE);
                // The birthday is read as a year, so the current year Y with birthday Y-30 gives
                // 30. A birthday that is not a plain integer makes parseInt throw
                // NumberFormatException.
                age = Integer.parseInt(yearText) - Integer.parseInt(answerUser.getBirthday());
                ageChampion.setText(age + "");
            } else {
                ageChampion.setVisibility(View.GONE);
            }

            // 律师标签
            String introduction = "";
            // Comma-separated tags are rejoined with single spaces, so "a,b,c" becomes "a b c". An
            // empty string splits into one empty element and gives "", and a string of only commas
            // splits into zero elements, which also leaves "".
            String[] tags = answerUser.getLawyerTags().split(",");
            if (tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    if (i == 0) {
                        introduction = tags[i];
                    } else {
                        introduction = introduction + " " + tags[i];
                    }
                }
            }
            eliteLawyerIntroduction.setText(introduction);
            // A fresh adapter over this user's answer list is built on each bind, so the nested
            // list matches the current answerer.
            answerAdapter = new IssueListAdapter(activity, answerUser.getAnswerList(), R.layout.item_question_answer_content);
            answerList.setFocusableInTouchMode(false);
            answerList.requestFocus();
            answerList.setAdapter(answerAdapter);
            // Tapping any tag opens the same profile as tapping the header, and the tag's position
            // and view are ignored; the user is read from the field at tap time.
            playerTag.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View useView) {
                    User myUser = UserManager.getInstance().getCurrentUser();
                    // With no network the tap is dropped without feedback.
                    if (NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        return;
                    } else {
                        Intent userIntent = new Intent(activity, UserPersonalActy.class);
                        // lawyerId carries the uId and nickname carries the real name. isSelf is
                        // true only when someone is signed in and their uId equals this user's.
                        userIntent.putExtra("lawyerId", answerUser.getuId());
                        userIntent.putExtra("nickname", answerUser.getRealName());
                        if (myUser == null) {
                            userIntent.putExtra("isSelf", false);
                        } else {
                            if (myUser.getuId() == answerUser.getuId()) {
                                userIntent.putExtra("isSelf", true);
                            } else {
                                userIntent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(userIntent);
                    }
                }
            });
        }
        /**
         * Handles header taps; the switch acts only on the header id, which is the only view
         * registered with this listener in initViews.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is handed to VdsAgent before the id is checked.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    User myUser = UserManager.getInstance().getCurrentUser();
                    if (NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        return;
                    } else {
                        Intent userIntent = new Intent(activity, UserPersonalActy.class);
                        userIntent.putExtra("lawyerId", answerUser.getuId());
                        userIntent.putExtra("nickname", answerUser.getRealName());
                        if (myUser == null) {
                            userIntent.putExtra("isSelf", false);
                        } else {
                            if (myUser.getuId() == answerUser.getuId()) {
                                userIntent.putExtra("isSelf", true);
                            } else {
                                userIntent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(userIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recommended-user card with the same profile header as the answer card. It differs by showing
     * a title on the first such row, having no answers list, and taking tags from getTags instead
     * of getLawyerTags; it is also public, unlike the other holders.
     */
    public class ChampionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout questionAnswerLay;   //  回答人信息
        private TextView recommendTitle;  //  用户展示标题
        private RoundedImageView avatar;
        private LinearLayout championLabelLay;
        private TextView championLabel;
        private TextView championName;
        private LinearLayout ageChampionBg;
        private TextView ageChampion;
        private ImageView ageChampionSexImg;
        private LinearLayout championParentTagBg;
        private TextView championParentTag;
        private AutoFlowLayout playerTag;
        /**
         * Reassigned on each bind, and read at tap time by both onClick and the tag listener.
         */
        private User user;
        private LinearLayout championSchoolLay;
        private TextView schoolTv;
        private TextView isCheckLine;
        private TextView isCheck;
        private LinearLayout championParentSchoolLay;
        private TextView championStudySchool;
        private TextView eliteLawyerIntroduction;
        private LayoutInflater inflater;
        private String yearText;
        private int age;

        public ChampionViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            questionAnswerLay = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            // Section title shown only above the first recommended card.
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_champion_title);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabelLay = (LinearLayout) itemView.findViewById(R.id.champion_label_ll);
            championLabel = (TextView) itemView.findViewById(R.id.champion_label);
            championName = (TextView) itemView.findViewById(R.id.champion_name);
            ageChampionBg = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageChampion = (TextView) itemView.findViewById(R.id.age_champion);
            ageChampionSexImg = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            championParentTagBg = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            championParentTag = (TextView) itemView.findViewById(R.id.champion_parent_tag);
            playerTag = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championSchoolLay = (LinearLayout) itemView.findViewById(R.id.champion_school_ll);
            schoolTv = (TextView) itemView.findViewById(R.id.school_tv);
            isCheckLine = (TextView) itemView.findViewById(R.id.is_check_line);
            isCheck = (TextView) itemView.findViewById(R.id.is_check);
            championParentSchoolLay = (LinearLayout) itemView.findViewById(R.id.champion_parent_school_ll);
            championStudySchool = (TextView) itemView.findViewById(R.id.champion_study_school);
            eliteLawyerIntroduction = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);
            // Year-only pattern; yearText is reused by every bind for the age subtraction.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");  //设置时间格式
            yearText = sdf.format(new Date());  //当前年份
            inflater = LayoutInflater.from(activity);
            questionAnswerLay.setOnClickListener(this);

        }

        /**
         * info.getChampionUser() and its getTags() must both be non-null.
         */
        @SuppressLint("RestrictedApi")
        private void bind(int position, QuestionInfo info) {
            user = info.getChampionUser();
            // isFirst() controls the section title here, where the answer card uses it for the
            // answer count instead.
            if (info.isFirst()) {
                recommendTitle.setVisibility(View.VISIBLE);
            } else {
                recommendTitle.setVisibility(View.GONE);
            }
            // 头像
            avatar.setTag(user.getAvatarThubmnail());
            // Tags the avatar with its thumbnail URL, then loads it with the same gender and
            // verification styling as the answer card.
            ViewHelper.loadImageSizedNoCache(activity, avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            championName.setText(user.getRealName());
            // 是律师
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                // Only the champion and parent profession ids update the label, school and tag
                // views; any other id leaves them untouched by this bind.
                championLabelLay.setBackgroundResource(R.drawable.champion_bottom_bg);
                // 是初级律师
                if (user.getVerifiedType() == 1) {
                    // verifiedType 1 and 2 pick the first and second champion strings, and any
                    // other value picks the third.
                    championLabel.setText(activity.getResources().getString(R.string.champion_first));
                    // 是高级律师
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second));
                } else {
                    // 是资深律师
                    championLabel.setText(activity.getResources().getString(R.string.champion_third));
                }
                // 律师不显示
                championParentTagBg.setVisibility(View.GONE);
                // 律师显示
                championSchoolLay.setVisibility(View.VISIBLE);
                // Each branch sets both school rows, so switching profession on a recycled row
                // hides the other one.
                championParentSchoolLay.setVisibility(View.GONE);
                // 律所名称
                if (!TextUtils.isEmpty(user.getCompany())) {
                    // A null or empty company hides the company text view.
                    schoolTv.setText(user.getCompany());
                    schoolTv.setVisibility(View.VISIBLE);
                } else {
                    schoolTv.setVisibility(View.GONE);
                }
                // 律师标签
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    // 律师显示
                    isCheckLine.setVisibility(View.VISIBLE);
                    // Presence of the relative label only toggles the check marker and its line,
                    // and its text is not shown for champions.
                    isCheck.setVisibility(View.VISIBLE);
                } else {
                    // 律师不显示
                    isCheckLine.setVisibility(View.GONE);
                    isCheck.setVisibility(View.GONE);
                }
            // 家长
            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                championLabelLay.setBackgroundResource(R.drawable.champion_parent_bottom_bg);
                // 是初级家长
                if (user.getVerifiedType() == 1) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                // 是高级家长
                } else if (user.getVerifiedType() == 2) {
                    championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    // 是资深家长
                    championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));
                }
                // 家长标签
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    // For parents the relative label is shown as a tag, and an empty label hides
                    // the tag's background row.
                    championParentTagBg.setVisibility(View.VISIBLE);
                    championParentTag.setText(user.getRelativeLabel());
                } else {
                    championParentTagBg.setVisibility(View.GONE);
                }
                // 男家长颜色
                if (user.getGender() == 1) {
                    // Gender 1 gets the first colour pair, and every other value gets the second.
                    championParentTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    championParentTag.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    // 女家长颜色
                    championParentTagBg.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    championParentTag.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }
                // 律师不显示
                championSchoolLay.setVisibility(View.GONE);
                // 家长显示
                championParentSchoolLay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(user.getCompany())) {
                    // An empty company clears the school text so an earlier user's value does not
                    // remain.
                    championStudySchool.setText("" + user.getCompany());
                } else {
                    championStudySchool.setText("");
                }
            }
            playerTag.setMaxLines(1);  // 风采标签
            if (!TextUtils.isEmpty(user.getSignature())) {   // 个人签名
                if (!TextUtils.isEmpty(user.getFeaturedLabel())) {   // featureLabel
                    // Joins featured label and signature with no separator, e.g. "A" + "B" gives
                    // "AB", and falls back to the featured label alone when the signature is
                    // empty.
                    ViewHelper.addTagViews(activity, playerTag, user.getFeaturedLabel() + "" + user.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, playerTag, user.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, playerTag, user.getFeaturedLabel(), inflater, 0);
            }

            // 性别颜色
            if (user.getGender() == 1) {
                // Gender 2 gets the second badge style, and 1 or any other value gets the first.
                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_men_img);
            } else if (user.getGender() == 2) {
                ageChampionBg.setBackgroundResource(R.drawable.woman_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                ageChampionSexImg.setImageResource(R.drawable.sex_men_img);
            }

            // 年龄
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageChampion.setVisibility(View.VISIBLE);
                // Age is the current year minus a birthday year, e.g. Y minus Y-25 gives 25, and a
                // non-numeric birthday throws NumberFormatException.
                age = Integer.parseInt(yearText) - Integer.parseInt(user.getBirthday());
                ageChampion.setText(age + "");
            } else {
                ageChampion.setVisibility(View.GONE);
            }

            // 律师标签
            String introduction = "";
            // Same comma-to-space join as the answer card, but over getTags: "x,y" becomes "x y",
            // and "" or only commas give "".
            String[] tags = user.getTags().split(",");
            if (tags.length > 0) {
                for (int i = 0; i < tags.length; i++) {
                    if (i == 0) {
                        introduction = tags[i];
                    } else {
                        introduction = introduction + " " + tags[i];
                    }
                }
            }
            eliteLawyerIntroduction.setText(introduction);
            // Re-set on each bind; the tag's position and view are ignored, and the profile opened
            // is whatever user is in the field at tap time.
            playerTag.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    User myUser = UserManager.getInstance().getCurrentUser();
                    // No network means the tap does nothing.
                    if (NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        return;
                    } else {
                        Intent userIntent = new Intent(activity, UserPersonalActy.class);
                        // isSelf is true only when a signed-in user's uId equals this card's user.
                        userIntent.putExtra("lawyerId", user.getuId());
                        userIntent.putExtra("nickname", user.getRealName());
                        if (myUser == null) {
                            userIntent.putExtra("isSelf", false);
                        } else {
                            if (myUser.getuId() == user.getuId()) {
                                userIntent.putExtra("isSelf", true);
                            } else {
                                userIntent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(userIntent);
                    }
                }
            });
        }

        /**
         * Reacts only to the header id registered in initViews, and any other id falls through to
         * the default.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is handed to VdsAgent before the switch.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    User myUser = UserManager.getInstance().getCurrentUser();
                    if (NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        return;
                    } else {
                        Intent userIntent = new Intent(activity, UserPersonalActy.class);
                        userIntent.putExtra("lawyerId", user.getuId());
                        userIntent.putExtra("nickname", user.getRealName());
                        if (myUser == null) {
                            userIntent.putExtra("isSelf", false);
                        } else {
                            if (myUser.getuId() == user.getuId()) {
                                userIntent.putExtra("isSelf", true);
                            } else {
                                userIntent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(userIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

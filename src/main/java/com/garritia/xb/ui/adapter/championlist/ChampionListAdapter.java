/*
 * Shows users as rows of an expert list. Each row has an avatar, a name, an optional expert-level
 * label, an age and gender badge, tags, and a school or relation line that depends on the
 * profession. onCreateItemViewHolder creates a ChampionHolder, and onBindItemViewHolder passes it
 * the user that getItem returns for the position. bindChampion fills in the row, with two branches
 * keyed on the profession ids from ProfessionUtils. A tap on the question area or on a tag opens
 * UserPersonalActy for that row's user, but only when the network is available, and it marks
 * whether that user is the logged-in one.
 */
package com.garritia.xb.ui.adapter.championlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChampionListAdapter extends BaseRecyclerAdapter<User, RecyclerView.ViewHolder> {

    /**
     * Used to inflate tags, read resources, load avatars and start UserPersonalActy.
     */
    public Activity activity;
    /**
     * Read on every bind, so a change reaches rows already on screen only when they are bound
     * again.
     */
    private boolean championMode;

    public ChampionListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * 专家模式: 每行显示专家等级标签
     */
    public void setChampionMode(boolean championMode) {
        this.championMode = championMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_champion_list, parent, false);
        return new ChampionHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChampionHolder)holder).bindChampion(position, getItem(position));
    }

    /**
     * Keeps the last bound user in champion so the click handler knows which profile to open.
     */
    public class ChampionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RoundedImageView avatarView;
        private TextView championLabelText;
        private TextView championNameText;
        private LinearLayout ageBgLayout;
        private TextView ageText;
        private ImageView sexImage;
        private LinearLayout parentTagLayout;
        private TextView parentTagText;
        private AutoFlowLayout tagFlowLayout;
        private LinearLayout schoolLayout;
        private TextView schoolText;
        private TextView checkLineText;
        private TextView checkText;
        private LinearLayout parentSchoolLayout;
        private TextView studySchoolText;
        private TextView introText;
        /**
         * Created from the activity in bindViews and handed to ViewHelper.addTagViews to build the
         * tag views.
         */
        private LayoutInflater inflater;
        private LinearLayout questionLayout;
        private LinearLayout championLabelLayout;
        /**
         * The four-digit year is taken once, when the holder is created, in the device's default
         * time zone, and every later bind of that holder reuses it.
         */
        private String currentYear;
        private User champion;
        /**
         * Holds the most recently computed age and is overwritten on each bind that has a
         * birthday.
         */
        private int age;

        public ChampionHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            questionLayout = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            championLabelLayout = (LinearLayout)itemView.findViewById(R.id.champion_label_ll);
            championLabelText = (TextView) itemView.findViewById(R.id.champion_label);
            championNameText = (TextView) itemView.findViewById(R.id.champion_name);
            ageBgLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageText = (TextView) itemView.findViewById(R.id.age_champion);
            sexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            parentTagLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTagText = (TextView)itemView.findViewById(R.id.champion_parent_tag);
            tagFlowLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            schoolLayout = (LinearLayout)itemView.findViewById(R.id.champion_school_ll);
            schoolText = (TextView)itemView.findViewById(R.id.school_tv);
            checkLineText = (TextView)itemView.findViewById(R.id.is_check_line);
            checkText = (TextView)itemView.findViewById(R.id.is_check);
            parentSchoolLayout = (LinearLayout)itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolText = (TextView)itemView.findViewById(R.id.champion_study_school);
            introText = (TextView)itemView.findViewById(R.id.elite_lawyer_introduction);
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);
            questionLayout.setOnClickListener(this);
        }

        @SuppressLint("RestrictedApi")
        private void bindChampion(int position, User article) {
            champion = article;
            User human =  article;
            avatarView.setTag(human.getAvatarThubmnail());
            ViewHelper.loadAvatar(activity,
                    avatarView,
                    human.getAvatarThubmnail(),
                    human.getGender(),
                    human.getVerifiedStatus());
            championNameText.setText(human.getRealName());
            // The label shows only in expert mode, but the branches below set its background and
            // text either way.
            championLabelLayout.setVisibility(championMode ? View.VISIBLE : View.GONE);
            // Users in the expert profession get the expert background and label text. Verified
            // types 1 and 2 pick the first two labels, and every other value picks the third.
            if (article.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);
                if (article.getVerifiedType() == 1) {
                    championLabelText.setText(activity.getResources().getString(R.string.champion_first));
                } else if (article.getVerifiedType() == 2){
                    championLabelText.setText(activity.getResources().getString(R.string.champion_second));
                } else {
                    championLabelText.setText(activity.getResources().getString(R.string.champion_third));
                }
                // Expert rows use the company line and hide both the parent relation tag and the
                // parent school line.
                parentTagLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(article.getCompany())) {
                    schoolText.setText(article.getCompany());
                    schoolText.setVisibility(View.VISIBLE);
                } else {
                    schoolText.setVisibility(View.GONE);
                }
                // On expert rows the relative label only decides whether the check marker and its
                // divider are visible, and its text is not shown.
                if (!TextUtils.isEmpty(article.getRelativeLabel())) {
                    checkLineText.setVisibility(View.VISIBLE);
                    checkText.setVisibility(View.VISIBLE);
                } else {
                    checkLineText.setVisibility(View.GONE);
                    checkText.setVisibility(View.GONE);
                }
            } else if (article.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);
                if (article.getVerifiedType() == 1) {
                    championLabelText.setText(activity.getResources().getString(R.string.champion_first_parent));
                } else if (article.getVerifiedType() == 2){
                    championLabelText.setText(activity.getResources().getString(R.string.champion_second_parent));
                } else {
                    championLabelText.setText(activity.getResources().getString(R.string.champion_third_parent));
                }
                if (!TextUtils.isEmpty(article.getRelativeLabel())) {
                    parentTagLayout.setVisibility(View.VISIBLE);
                    parentTagText.setText(article.getRelativeLabel());
                } else {
                    parentTagLayout.setVisibility(View.GONE);
                }

                // Gender 1 gets the man colours, and any other value gets the woman colours here,
                // unlike the badge below, where only 2 counts as woman.
                if (article.getGender() == 1) {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));

                } else {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTagText.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }
                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);
                // Parent rows keep the school line visible and show empty text when there is no
                // company.
                if (!TextUtils.isEmpty(article.getCompany())) {
                    studySchoolText.setText(article.getCompany() + "");
                } else {
                    studySchoolText.setText("");
                }
            }
            // The tag area is limited to one line before the new tags are added.
            tagFlowLayout.setMaxLines(1);
            // With both a featured label and a signature, the two are joined with no separator, so
            // "A" and "B" give "AB". Without a signature, only the featured label is passed, and
            // it may itself be empty.
            if (!TextUtils.isEmpty(article.getSignature())) {
                if (!TextUtils.isEmpty(article.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity,
                            tagFlowLayout,
                            article.getFeaturedLabel() + "" + article.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, tagFlowLayout, article.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, tagFlowLayout, article.getFeaturedLabel(), inflater, 0);
            }
            // Gender 2 gets the woman badge, while 1 and every other value get the man badge.
            if  (article.getGender() == 1) {
                ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            } else if (article.getGender() == 2) {
                ageBgLayout.setBackgroundResource(R.drawable.woman_bg);
                sexImage.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                sexImage.setImageResource(R.drawable.sex_men_img);
            }

            // the birthday holds the birth year
            if (!TextUtils.isEmpty(article.getBirthday())) {
                ageText.setVisibility(View.VISIBLE);
                // Both strings must be plain integers, or parseInt throws NumberFormatException.
                // The age is the current year minus the birth year, so a birth year 30 below the
                // current year shows "30".
                age = Integer.parseInt(currentYear) - Integer.parseInt(article.getBirthday());
                ageText.setText("" + age);
            } else {
                ageText.setVisibility(View.GONE);
            }

            // Comma-separated tags are joined again with single spaces, so "a,b,c" becomes "a b
            // c", and a string with no comma is shown as it is.
            String tags = "";
            String [] tag = article.getTags().split(",");
            if (tag.length > 0) {
                for (int i = 0; i<tag.length; i++) {
                    if (i == 0) {
                        tags = tag[i];
                    } else {
                        tags = tags + " " + tag[i];
                    }
                }
            }
            introText.setText(tags);

            // Tapping any tag opens the profile of the user this row was bound to, and the
            // listener's position parameter shadows the bound position.
            tagFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // If no one is logged in, the user is null and isSelf is false; otherwise
                    // isSelf is true only when the two user ids match.
                    User user = UserManager.getInstance().getUser();
                    boolean isNetwork = NetworkUtils.isNetworkAvailable(itemView.getContext());
                    // Without a network connection the tap does nothing.
                    if (isNetwork) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        // These are the same extras, "lawyerId", "nickname" and "isSelf", that the
                        // question-area click sends.
                        intent.putExtra("lawyerId", article.getuId());
                        intent.putExtra("nickname", article.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == article.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Only the question area is registered with this listener, and it opens the same
            // profile screen as the tag listener, using the user stored by the last bindChampion.
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    User user = UserManager.getInstance().getUser();
                    boolean isNetwork = NetworkUtils.isNetworkAvailable(itemView.getContext());
                    if (isNetwork) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", champion.getuId());
                        intent.putExtra("nickname", champion.getRealName());
                        if (user == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (user.getuId() == champion.getuId()) {
                                intent.putExtra("isSelf", true);
                            } else {
                                intent.putExtra("isSelf", false);
                            }
                        }
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }
}

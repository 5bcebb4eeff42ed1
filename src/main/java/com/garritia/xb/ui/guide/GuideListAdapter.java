/*
 * Renders the main guide list. Each User row shows an avatar, name, a label chosen by verified
 * type, an age badge, one line of tags, a school or company line and an introduction built from
 * comma-separated tags. Layouts differ between the champion and parent professions.
 * onCreateViewHolder inflates item_guide_list into a GuideListViewHolder, which looks up its views
 * once, records the current year and an inflater, and handles its own clicks. bind stores the user
 * in the holder so later clicks act on whichever user the row now shows. Tapping
 * question_answer_lay_ll or a tag opens UserPersonalActy for that user when the network is
 * available, while the guide button calls GuideUtils.showGuide.
 */
package com.garritia.xb.ui.guide;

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
import com.garritia.baseframe.utils.NetworkUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.common.AppConstants;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.GuideUtils;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<User> users = new ArrayList<>();

    public GuideListAdapter(Activity activity, List<User> users) {
        this.activity = activity;
        this.users = users;
    }

    /**
     * Holds every view of one row plus the bound user. Fields set in initViews last for the
     * holder's life, while user and age change on each bind.
     */
    public class GuideListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView avatarView;
        private TextView nameView;
        private LinearLayout ageBackground;
        private TextView ageView;
        private ImageView sexIcon;
        private AutoFlowLayout tagFlow;
        private LinearLayout question_lay_ll;
        private TextView introView;
        private LinearLayout championLabelLayout;
        private TextView championLabel;
        private TextView guideButton;
        private LayoutInflater inflater;
        private LinearLayout parentTagLayout;
        private TextView parentTagView;
        private LinearLayout schoolLayout;
        private TextView schoolView;
        private TextView checkLine;
        private TextView checkView;
        private LinearLayout parentSchoolLayout;
        private TextView studySchoolView;
        private User user;
        private int age;
        private String currentYear;


        public GuideListViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            question_lay_ll = itemView.findViewById(R.id.question_answer_lay_ll);
            avatarView = itemView.findViewById(R.id.avatar);
            championLabelLayout = itemView.findViewById(R.id.champion_label_ll);
            championLabel = itemView.findViewById(R.id.champion_label);
            nameView = itemView.findViewById(R.id.champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            ageView = itemView.findViewById(R.id.age_champion);
            sexIcon = itemView.findViewById(R.id.age_champion_sex_img);
            parentTagLayout = itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTagView = itemView.findViewById(R.id.champion_parent_tag);
            tagFlow = itemView.findViewById(R.id.player_tag);
            schoolLayout = itemView.findViewById(R.id.champion_school_ll);
            schoolView = itemView.findViewById(R.id.school_tv);
            checkLine = itemView.findViewById(R.id.is_check_line);
            checkView = itemView.findViewById(R.id.is_check);
            parentSchoolLayout = itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolView = itemView.findViewById(R.id.champion_study_school);
            introView = itemView.findViewById(R.id.elite_lawyer_introduction);
            guideButton = itemView.findViewById(R.id.guide_list_btn);

            // The year text and the inflater are created once per holder; the inflater is passed
            // to addTagViews on every bind.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            currentYear = formatter.format(new Date());
            inflater = LayoutInflater.from(activity);

            // The holder handles both clicks itself and tells them apart by view id in onClick.
            question_lay_ll.setOnClickListener(this);
            guideButton.setOnClickListener(this);
        }

        @SuppressLint("RestrictedApi")
        private void bind(int position, final User user) {
            // Kept so that onClick, which runs later and has no position, knows which user this
            // row is showing.
            this.user = user;

            avatarView.setTag(user.getAvatarThubmnail());
            ViewHelper.loadImageSizedNoCache(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameView.setText(user.getRealName());

            // Only the champion and parent profession ids are styled here. For any other
            // profession, the label, parent tag and school views keep whatever text and visibility
            // the previous bind of this recycled holder left.
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_bottom_bg);

                // Verified types 1 and 2 map to their own label strings; every other value,
                // including 0 or negatives, gets the third string.
                if (user.getVerifiedType() == 1) championLabel.setText(activity.getResources().getString(R.string.champion_first));
                else if (user.getVerifiedType() == 2) championLabel.setText(activity.getResources().getString(R.string.champion_second));
                else championLabel.setText(activity.getResources().getString(R.string.champion_third));

                // Champions use the single-line school row and hide the parent tag and parent
                // school rows, while the parent branch below does the reverse.
                parentTagLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(user.getCompany())) {
                    schoolView.setText(user.getCompany());
                    schoolView.setVisibility(View.VISIBLE);
                } else schoolView.setVisibility(View.GONE);

                // For champions, the relative label is not shown as text; it only decides whether
                // the check marker and its divider appear.
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    checkLine.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkLine.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                }

            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                championLabelLayout.setBackgroundResource(R.drawable.champion_parent_bottom_bg);

                if (user.getVerifiedType() == 1) championLabel.setText(activity.getResources().getString(R.string.champion_first_parent));
                else if (user.getVerifiedType() == 2) championLabel.setText(activity.getResources().getString(R.string.champion_second_parent));
                else championLabel.setText(activity.getResources().getString(R.string.champion_third_parent));

                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    parentTagLayout.setVisibility(View.VISIBLE);
                    parentTagView.setText(user.getRelativeLabel());
                } else parentTagLayout.setVisibility(View.GONE);

                // Parent tag colors follow gender: 1 gets the man colors and any other value gets
                // the woman colors. The age badge below instead falls back to the man style.
                if (user.getGender() == 1) {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTagView.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTagView.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);
                // An empty company clears the text rather than hiding the row, so the parent
                // school row stays visible with empty text.
                if (!TextUtils.isEmpty(user.getCompany())) studySchoolView.setText(user.getCompany() + "");
                else studySchoolView.setText("");
            }

            // Tags are limited to one line. With both a signature and a featured label, the two
            // are joined with no separator into one string. With only one of them, that one is
            // used. With neither, the featured label, possibly empty or null, is passed through.
            tagFlow.setMaxLines(1);
            if (!TextUtils.isEmpty(user.getSignature())) {
                if (!TextUtils.isEmpty(user.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, tagFlow, user.getFeaturedLabel() +"" + user.getSignature(), inflater, 0);
                } else ViewHelper.addTagViews(activity, tagFlow, user.getSignature(), inflater, 0);
            } else ViewHelper.addTagViews(activity, tagFlow, user.getFeaturedLabel(), inflater, 0);

            // Only gender 2 selects the woman badge; 1 and any other value show the man badge.
            if (user.getGender() == 1) {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexIcon.setImageResource(R.drawable.sex_men_img);
            } else if (user.getGender() == 2) {
                ageBackground.setBackgroundResource(R.drawable.woman_bg);
                sexIcon.setImageResource(R.drawable.sex_wamon_img);
            } else {
                ageBackground.setBackgroundResource(R.drawable.man_bg);
                sexIcon.setImageResource(R.drawable.sex_men_img);
            }

            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageView.setVisibility(View.VISIBLE);
                // Age is the current year minus the birthday parsed as an integer, so birthday
                // must be a bare year. For example, a birthday 25 below the current year shows 25.
                // Non-numeric text makes Integer.parseInt throw NumberFormatException.
                age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                ageView.setText(age + "");
            } else ageView.setVisibility(View.GONE);

            String intro = null;
            String lawyerTags = user.getLawyerTags();
            // getLawyerTags must not be null. split drops trailing empty pieces, so "a,b," gives
            // two elements and a string of only commas gives none, which takes the else branch. An
            // empty string gives one empty element.
            String[] split = lawyerTags.split(",");
            if (split.length > 0) {
                intro = "";
                // Joins the pieces with single spaces: "a,b,c" becomes "a b c", and an empty
                // middle piece as in "a,,c" yields two spaces.
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        intro = split[i];
                    } else
                        intro = intro + " " + split[i];
                }
            } else {
                intro = "";
            }
            introView.setText(intro);

            // A new listener is set on every bind so it captures the user now shown; it ignores
            // which tag was tapped.
            tagFlow.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    User currentUser = UserManager.getInstance().getCurrentUser();
                    // Nothing happens when the network is unavailable. Otherwise a toast with
                    // GUIDE_TAG_CLICK is shown before the profile screen opens.
                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        ToastUtils.show(activity, AppConstants.GUIDE_TAG_CLICK);
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());

                        // isSelf is true only when someone is logged in and their uId equals this
                        // row's user's uId; with no current user it is false.
                        if (currentUser == null) intent.putExtra("isSelf", false);
                        else {
                            if (currentUser.getuId() == user.getuId()) intent.putExtra("isSelf", true);
                            else intent.putExtra("isSelf", false);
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
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:
                    // Same profile launch as the tag click but without the toast; the current user
                    // may be null here.
                    User currentUser = UserManager.getInstance().getCurrentUser();

                    if (!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());

                        if (currentUser == null) intent.putExtra("isSelf", false);
                        else {
                            if (currentUser.getuId() == user.getuId()) intent.putExtra("isSelf", true);
                            else intent.putExtra("isSelf", false);
                        }

                        activity.startActivity(intent);
                    }
                    break;
                case R.id.guide_list_btn:
                    // Opens the guide with fixed arguments; the row's user is not passed.
                    GuideUtils.showGuide(activity, "1", 10, 0L, "");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    /**
     * Assumes every holder came from onCreateViewHolder below, so the cast to GuideListViewHolder
     * holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GuideListViewHolder) holder).bind(position, users.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_guide_list, parent, false);
        return new GuideListViewHolder(view);
    }
}

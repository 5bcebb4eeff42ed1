/*
 * Shows a list of PostUserInfo entries as profile cards for the User each entry carries, and opens
 * that user's personal page on tap. The adapter inflates item_post_champion_question for each row
 * and wraps it in ChampionViewHolder, which looks up its views once. On every bind the holder
 * fills avatar, name, age, tags and introduction, and switches between a champion style and a
 * parent style by profession id. Two click paths, the answer area and the tag flow layout, build
 * the same intent with lawyerId, nickname and isSelf. Neither does anything while the network is
 * unavailable.
 */
package com.garritia.xb.ui.adapter2;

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
import com.garritia.xb.bean.question.PostUserInfo;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.ToastUtils;
import com.garritia.xb.utils.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChampionListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Held by reference, and the item count and every bind read this list directly, so changes to
     * it show only after a matching notify call on the adapter.
     */
    private ArrayList<PostUserInfo> dataList;

    public ChampionListAdapter(Activity activity, ArrayList<PostUserInfo> datas) {
        this.activity = activity;
        this.dataList = datas;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChampionViewHolder championViewHolder = (ChampionViewHolder) holder;
        // Only the nested User of each entry is bound; the position is passed along but bind does
        // not use it.
        championViewHolder.bind(position, dataList.get(position).getUser());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, and there is a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_champion_question, parent, false);
        return new ChampionViewHolder(view);
    }

    /**
     * Caches one card's views and the User last bound to it. The user field lets the click
     * handler, registered once in bindViews, act on whichever user currently fills this recycled
     * row.
     */
    private class ChampionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout answerLayout;
        private RoundedImageView avatarView;
        private TextView lawyerNameView;
        private TextView ageView;
        private LinearLayout ageBgLayout;
        private AutoFlowLayout tagFlowLayout;
        private LayoutInflater inflater;
        private ImageView sexIcon;
        private TextView introView;
        private int age;
        /**
         * Four-digit year string taken once when the holder is created; every age this holder
         * shows is computed from it.
         */
        private String currentYear;
        private LinearLayout parentTagBgLayout;
        private TextView parentTagView;
        private LinearLayout schoolLayout;
        private TextView checkLineView;
        private TextView checkView;
        private TextView schoolView;
        private LinearLayout parentSchoolLayout;
        private TextView studySchoolView;
        private ImageView checkIcon;
        private User user;

        public ChampionViewHolder(View itemView) {
            super(itemView);

            bindViews();
        }

        private void bindViews() {
            answerLayout = (LinearLayout) itemView.findViewById(R.id.question_answer_lay_ll);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.champion_avatar);
            lawyerNameView= (TextView) itemView.findViewById(R.id.champion_lawyer_name);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_check);
            ageBgLayout = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageView = (TextView) itemView.findViewById(R.id.age_champion);
            sexIcon = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            parentTagBgLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_tag_bg);
            parentTagView = (TextView) itemView.findViewById(R.id.champion_parent_tag);
            tagFlowLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            schoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_school_ll);
            schoolView = (TextView) itemView.findViewById(R.id.school_tv);
            checkLineView = (TextView) itemView.findViewById(R.id.is_check_line);
            checkView = (TextView) itemView.findViewById(R.id.is_check);
            parentSchoolLayout = (LinearLayout) itemView.findViewById(R.id.champion_parent_school_ll);
            studySchoolView = (TextView) itemView.findViewById(R.id.champion_study_school);
            introView = (TextView) itemView.findViewById(R.id.elite_lawyer_introduction);
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);

            // Only the answer area is wired here; the tag layout gets a fresh listener on every
            // bind.
            answerLayout.setOnClickListener(this);
        }

        @SuppressLint("RestrictedApi")
        private void bind(int position, final User user) {
            // Stored first so that onClick reads the same user this bind displays.
            this.user = user;
            avatarView.setTag(user.getAvatarThubmnail());
            lawyerNameView.setText(user.getRealName());
            ViewHelper.loadImageSizedNoCache(activity, avatarView,
                    user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());

            // Champion style shows the school row with the company and the check line, and hides
            // the parent tag and the parent school row.
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                parentTagBgLayout.setVisibility(View.GONE);
                schoolLayout.setVisibility(View.VISIBLE);
                parentSchoolLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(user.getCompany())) {
                    schoolView.setText(user.getCompany());
                    schoolView.setVisibility(View.VISIBLE);
                } else {
                    schoolView.setVisibility(View.GONE);
                }

                // The check line and check text depend only on whether a relative label exists;
                // the label text itself is not shown in this style.
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    checkLineView.setVisibility(View.VISIBLE);
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkLineView.setVisibility(View.GONE);
                    checkView.setVisibility(View.GONE);
                }

                // Verification types 1 and 2 each pick their own badge; any other value falls back
                // to the third badge.
                if (user.getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.champion_first_head);
                } else if (user.getVerifiedType() == 2) {
                    checkIcon.setImageResource(R.drawable.champion_second_head);
                } else {
                    checkIcon.setImageResource(R.drawable.champion_third_head);
                }
            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()) { // 家长

                // Parent style turns the relative label into a colored tag, hides the champion
                // school row and moves the company to the separate parent school row.
                if (!TextUtils.isEmpty(user.getRelativeLabel())) {
                    parentTagBgLayout.setVisibility(View.VISIBLE);
                    parentTagView.setText(user.getRelativeLabel());
                } else {
                    parentTagBgLayout.setVisibility(View.GONE);
                }

                // Unlike the age badge below, only gender 1 gets the man colors here; 2, 0 and any
                // other value get the woman colors.
                if (user.getGender() == 1) {
                    parentTagBgLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_man_color));
                    parentTagView.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                } else {
                    parentTagBgLayout.setBackgroundColor(activity.getResources().getColor(R.color.champion_parent_woman_color));
                    parentTagView.setTextColor(activity.getResources().getColor(R.color.champion_parent_woman_text_color));
                }

                schoolLayout.setVisibility(View.GONE);
                parentSchoolLayout.setVisibility(View.VISIBLE);

                // An empty company clears the text but does not hide the row, so the parent school
                // row stays visible with no content.
                if (!TextUtils.isEmpty(user.getCompany())) {
                    studySchoolView.setText(user.getCompany() + "");
                } else {
                    studySchoolView.setText("");
                }

                // Same three-way badge choice as the champion branch, using the parent set of
                // badges.
                if (user.getVerifiedType() == 1) {
                    checkIcon.setImageResource(R.drawable.champion_first_parent_head);
                } else if (user.getVerifiedType() == 2) {
                    checkIcon.setImageResource(R.drawable.champion_second_parent_head);
                } else {
                    checkIcon.setImageResource(R.drawable.champion_third_parent_head);
                }
            }

            // The tag layout is limited to one line. When both exist, the text passed is the
            // featured label directly followed by the signature, e.g. "A" and "B" give "AB"; with
            // only one present, that one is used alone.
            tagFlowLayout.setMaxLines(1);
            if (!TextUtils.isEmpty(user.getSignature())) {
                if (!TextUtils.isEmpty(user.getFeaturedLabel())) {
                    ViewHelper.addTagViews(activity, tagFlowLayout, user.getFeaturedLabel() + "" + user.getSignature(), inflater, 0);
                } else {
                    ViewHelper.addTagViews(activity, tagFlowLayout, user.getSignature(), inflater, 0);
                }
            } else {
                ViewHelper.addTagViews(activity, tagFlowLayout, user.getFeaturedLabel(), inflater, 0);
            }

            // Gender 2 gets the woman badge and icon; 1 and every other value get the man ones.
            if (user.getGender() == 1) { // 男
                ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                sexIcon.setImageResource(R.drawable.sex_men_img);
            } else if (user.getGender() == 2) { // 女
                ageBgLayout.setBackgroundResource(R.drawable.woman_bg);
                sexIcon.setImageResource(R.drawable.sex_wamon_img);
            } else { // 默认都是男性
                ageBgLayout.setBackgroundResource(R.drawable.man_bg);
                sexIcon.setImageResource(R.drawable.sex_men_img);
            }

            // Age is the current year minus the birthday, both parsed as integers, so birthday
            // must be a bare year; one 30 less than currentYear shows 30. Text that is not an
            // integer makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                ageView.setVisibility(View.VISIBLE);
                age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                ageView.setText(age + "");
            } else {
                ageView.setVisibility(View.GONE);
            }

            // Comma-separated tags are rejoined with single spaces, so "a,b,c" becomes "a b c".
            // String.split drops trailing empty pieces: "a,b," gives "a b", a string of only
            // commas gives an empty array and an empty introduction, and an empty string gives one
            // empty piece and the same empty result.
            String[] strings = user.getTags().split(",");
            String string = "";

            if (strings.length > 0) {
                for (int i = 0; i < strings.length; i ++) {
                    if (i == 0) {
                        string = strings[i];
                    } else {
                        string = string + " " + strings[i];
                    }
                }
            }

            introView.setText(string);

            // A new listener replaces the old one on each bind and captures this bind's user
            // parameter. A tapped tag shows a toast and then opens the personal page of the user
            // shown at that moment.
            tagFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {

                    // Read at click time, so a login or logout after binding is still taken into
                    // account.
                    User currentUser = UserManager.getInstance().getCurrentUser();
                    if(!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {

                        ToastUtils.show(activity, AppConstants.CHAMPION_TAG_CLICK);
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        // isSelf is true only when someone is logged in and their uId equals the
                        // card user's uId; with no logged-in user it is false.
                        if (currentUser == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (currentUser.getuId() == user.getuId()) {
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

        /**
         * Handles a tap on the answer area the same way as a tag tap, but without the toast;
         * VdsAgent.onClick runs for every click before the switch.
         */
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll: // 问题答案
                    User currentUser = UserManager.getInstance().getCurrentUser();
                    if(!NetworkUtils.isNetworkUnavailable(itemView.getContext())) {
                        Intent intent = new Intent(activity, UserPersonalActy.class);
                        intent.putExtra("lawyerId", user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        if (currentUser == null) {
                            intent.putExtra("isSelf", false);
                        } else {
                            if (currentUser.getuId() == user.getuId()) {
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

/*
 * Renders a RecyclerView list of User rows, each showing an avatar, the real name, a
 * gender-colored age badge and the age in years. onCreateViewHolder inflates
 * item_guide_champion_list into a GuideChampionViewHolder. That holder looks up its views once,
 * records the current year and registers itself as the click listener on question_answer_lay_ll.
 * onBindViewHolder then hands it the user at that position. The list passed to the constructor is
 * held directly, so it must not be null, and its size drives getItemCount.
 */
package com.garritia.xb.ui.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.utils.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideChampionListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<User> users = new ArrayList<>();

    public GuideChampionListAdapter(Activity activity, List<User> users) {
        this.activity = activity;
        this.users = users;
    }

    /**
     * Caches one row's views and the current year as a four-digit string, so each bind only fills
     * in values and picks drawables.
     */
    public class GuideChampionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView avatarView;
        private TextView nameView;
        private ImageView sexIcon;
        private TextView ageView;
        private LinearLayout question_lay_ll;
        private LinearLayout ageBackground;
        private User user;
        private int age;
        private String currentYear;


        public GuideChampionViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            question_lay_ll = itemView.findViewById(R.id.question_answer_lay_ll);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.champion_name);
            ageBackground = itemView.findViewById(R.id.age_champion_bg);
            ageView = itemView.findViewById(R.id.age_champion);
            sexIcon = itemView.findViewById(R.id.age_champion_sex_img);

            question_lay_ll.setOnClickListener(this);
            // Formatted once per holder using the default time zone and locale, then reused by
            // every bind of this holder for the age calculation.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            currentYear = formatter.format(new Date());
        }

        @SuppressLint("RestrictedApi")
        private void bind(int position, final User user) {
            this.user = user;

            // Tags the avatar view with the thumbnail value before loading it, so the view carries
            // which image it was asked to show.
            avatarView.setTag(user.getAvatarThubmnail());
            ViewHelper.loadImageSizedNoCache(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameView.setText(user.getRealName());

            // Only gender 2 selects the woman background and icon. Gender 1 and every other value
            // fall back to the man pair.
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
                // Age is the current year minus the birthday parsed as a whole number, so birthday
                // must hold just a year. For example, a birthday 30 below the current year shows
                // 30. Non-numeric text makes Integer.parseInt throw NumberFormatException.
                age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                ageView.setText(age + "");
            } else ageView.setVisibility(View.GONE);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.question_answer_lay_ll:

                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((GuideChampionViewHolder) holder).bind(position, users.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_guide_champion_list, parent, false);
        return new GuideChampionViewHolder(view);
    }
}

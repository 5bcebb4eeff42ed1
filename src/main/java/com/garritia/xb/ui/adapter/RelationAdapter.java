/*
 * Lists related users in a RecyclerView with three row kinds chosen from each RelationUser's type.
 * Type 1 rows show a profession badge and an arrow and open the user's profile on tap, type 2 rows
 * show a fixed banner label, and other types show only avatar and name. getItemViewType maps the
 * type, onCreateItemViewHolder inflates the matching layout and holder, and onBindItemViewHolder
 * dispatches by holder class. Item lookup, data count and footer flag come from
 * BaseRecyclerAdapter.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.RelationUser;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.UserPersonalActy;
import com.garritia.xb.utils.ViewHelper;

public class RelationAdapter extends BaseRecyclerAdapter<RelationUser, RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The context is used both to inflate rows and to start the profile activity when a row is
     * tapped.
     */
    public RelationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 and the fallback type inflate the same item_relation layout; they differ only in
        // the holder, which decides whether the badge, arrow and click handling are used.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_relation, parent, false);
            viewHolder = new ClickableUserHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_relation_user_banner, parent, false);
            viewHolder = new BannerHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_relation, parent, false);
            viewHolder = new UserHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The final branch casts to BannerHolder, so any holder that is neither of the two user
        // holders must be a BannerHolder.
        if (holder instanceof ClickableUserHolder) {
            ((ClickableUserHolder) holder).bind(position);
        } else if (holder instanceof UserHolder) {
            ((UserHolder) holder).bind(position);
        } else {
            ((BannerHolder) holder).bindData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the footer shown, the position just past the data returns TYPE_FOOTER, so
        // getItem is never called for it. For example, with 5 items, position 5 is the footer.
        // Types other than 1 and 2 collapse to 3.
        return position == getDataCount() && hasFooter ? TYPE_FOOTER : getItem(position).getType() == 1 ? 1 : getItem(position).getType() == 2 ? 2 : 3;
    }

    private class ClickableUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout contentLayout;

        private RoundedImageView avatarView;

        private ImageView checkView, rightView;

        private TextView nameView;

        /**
         * The user bound last, kept so onClick can read its id and real name when the row is
         * tapped.
         */
        private User user;

        /**
         * Views are looked up once here; bind only fills them with the current user.
         */
        public ClickableUserHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            checkView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            rightView = (ImageView) itemView.findViewById(R.id.tv_right);
        }

        public void bind(int position) {
            user = getItem(position).getUser();

            contentLayout.setOnClickListener(this);

            // Both views are made visible again on each bind because a recycled holder may have
            // had the badge hidden by an earlier user of another profession.
            rightView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);

            // The badge depends on profession and verified type: 1 gives the first-tier image, 2
            // the second, and any other value the third. For a user of another profession, the
            // badge is hidden.
            if (ProfessionUtils.getChampionProfessionId() == user.getProfessionId()) {
                if (user.getVerifiedType() == 1) {
                    checkView.setImageResource(R.drawable.champion_first_head);
                } else if (user.getVerifiedType() == 2) {
                    checkView.setImageResource(R.drawable.champion_second_head);
                } else {
                    checkView.setImageResource(R.drawable.champion_third_head);
                }
            } else if (ProfessionUtils.getParentProfessionId() == user.getProfessionId()) {
                if (user.getVerifiedType() == 1) {
                    checkView.setImageResource(R.drawable.champion_first_parent_head);
                } else if (user.getVerifiedType() == 2) {
                    checkView.setImageResource(R.drawable.champion_second_parent_head);
                } else {
                    checkView.setImageResource(R.drawable.champion_third_parent_head);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
            ViewHelper.loadImageSizedFromContext(context, avatarView,
                    user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameView.setText(user.getNickName());

            contentLayout.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            // The click is first passed to the VdsAgent tracking hook, then dropped when there is
            // no network connection, so no profile screen opens offline.
            VdsAgent.onClick(this, view);
            if (!NetworkUtils.isNetworkConnected(itemView.getContext())) {
                return;
            }
            // Only the content layout gets this listener, so the switch has a single case.
            switch (view.getId()) {
                case R.id.ll_content://查看用户
                    // The profile screen receives the user's id under "lawyerId", the real name
                    // (not the nickname shown in the row) under "nickname", and isSelf as false.
                    Intent userPersonalActyIntent = new Intent(context, UserPersonalActy.class);
                    userPersonalActyIntent.putExtra("lawyerId", user.getuId());
                    userPersonalActyIntent.putExtra("nickname", user.getRealName());
                    userPersonalActyIntent.putExtra("isSelf", false);
                    context.startActivity(userPersonalActyIntent);
                    break;
            }
        }
    }


    /**
     * Row for types other than 1 and 2: the same layout as the clickable row, but display-only.
     */
    private class UserHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLayout;

        private RoundedImageView avatarView;

        private ImageView checkView, rightView;

        private TextView nameView;

        private User user;

        public UserHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
            checkView = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            rightView = (ImageView) itemView.findViewById(R.id.tv_right);
        }

        public void bind(int position) {
            user = getItem(position).getUser();
            // Plain rows hide the badge and arrow and set no click listener here.
            rightView.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);

            ViewHelper.loadImageSizedFromContext(context, avatarView,
                    user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            nameView.setText(user.getNickName());
        }
    }

    /**
     * Banner row for type 2 items, filled with fixed text rather than item data.
     */
    private class BannerHolder extends RecyclerView.ViewHolder {

        private LinearLayout moreUserLayout;
        private TextView tagView;

        public BannerHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            moreUserLayout = (LinearLayout) itemView.findViewById(R.id.more_user_ll);
            tagView = (TextView) itemView.findViewById(R.id.tag_tv);
        }

        /**
         * The position is not used; every banner row shows the same fixed label.
         */
        private void bindData(int position) {
            tagView.setText("普通用户");
        }
    }
}

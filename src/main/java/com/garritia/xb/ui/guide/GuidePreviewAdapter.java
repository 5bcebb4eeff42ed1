/*
 * Shows a preview of up to five users, each with a square avatar sized from a width passed in, an
 * optional badge chosen by profession and verified type, and the user's name. bindItem fills a row
 * from the User at that position. It also makes the row's icon area open a full list screen. That
 * screen receives the whole data list, not just the rows shown. Which screen opens depends on
 * whether the logged-in user is checked.
 */
package com.garritia.xb.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.guide.GuideChampionListActy;
import com.garritia.xb.ui.acty.guide.GuideListActy;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.utils.ViewHelper;

import java.io.Serializable;
import java.util.List;

public class GuidePreviewAdapter extends BaseListAdapter {
    private Activity activity;
    private List<User> users;
    private int itemSize;

    public GuidePreviewAdapter(Activity activity, List<User> datas, int layoutId, int size) {
        super(activity, datas, layoutId);
        this.activity = activity;
        this.itemSize = size;
        this.users = datas;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        super.bindItem(holder, position);

        final User user = (User) getItem(position);
        RoundedImageView avatarView = holder.getView().findViewById(R.id.avatar);
        // The side length is one sixth of itemSize minus 15 pixels: an itemSize of 720 gives 105
        // by 105. The new RelativeLayout params replace any margins or rules from the layout file.
        avatarView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize / 6 - 15, itemSize / 6 - 15));
        avatarView.setTag(user.getAvatarThubmnail());
        ViewHelper.loadImageSizedNoCache(activity, avatarView, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());

        // The badge is shown only for checked users. A checked user whose profession is neither
        // champion nor parent keeps whatever badge image the recycled row last had.
        if (user.isChecked()) {
            holder.setVisible(R.id.champion_label_ll, true);
            if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                if (user.getVerifiedType() == 1)
                    holder.setImageResource(R.id.champion_label, R.drawable.champion_first_head);
                else if (user.getVerifiedType() == 2)
                    holder.setImageResource(R.id.champion_label, R.drawable.champion_second_head);
                else holder.setImageResource(R.id.champion_label, R.drawable.champion_third_head);
            } else if (user.getProfessionId() == ProfessionUtils.getParentProfessionId()) {
                if (user.getVerifiedType() == 1)
                    holder.setImageResource(R.id.champion_label, R.drawable.champion_first_parent_head);
                else if (user.getVerifiedType() == 2)
                    holder.setImageResource(R.id.champion_label, R.drawable.champion_second_parent_head);
                else holder.setImageResource(R.id.champion_label, R.drawable.champion_third_parent_head);
            }
        } else holder.setVisible(R.id.champion_label_ll, false);

        holder.setText(R.id.guide_name, user.getRealName());
        holder.setOnClickListener(R.id.guide_icon_ll, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent;
                // getCurrentUser must return a user here, as isChecked is called on it directly.
                // Checked users go to GuideChampionListActy, others to GuideListActy.
                if (UserManager.getInstance().getCurrentUser().isChecked())
                    intent = new Intent(context, GuideChampionListActy.class);
                else
                    intent = new Intent(context, GuideListActy.class);

                // The data list is cast to Serializable, so it must be a serializable list type
                // such as ArrayList, or the cast throws ClassCastException.
                intent.putExtra("userList", (Serializable) getData());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the rows at five: eight users show five, three users show three.
        return getData().size() <= 5 ? getData().size() : 5;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((BaseViewHolder) holder, position);
    }
}

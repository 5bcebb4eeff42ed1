/*
 * Binds each User in the list to one avatar cell. The cell's RoundedImageView gets the user's
 * thumbnail as its tag and is loaded through ViewHelper with the user's gender and verification
 * status. onBindViewHolder sends RecyclerView binding into bindItem.
 */
package com.garritia.xb.ui.adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseListAdapter;
import com.garritia.xb.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.xb.utils.ViewHelper;

import java.util.List;

public class AnswerAvatarAdapter extends BaseListAdapter {

    private final Activity activity;

    public AnswerAvatarAdapter(Activity activity, List<User> datas, int layoutResId) {
        super(activity, datas, layoutResId);
        this.activity= activity;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Items are cast to User, so the list given to the constructor must hold only User
        // objects.
        User user = (User) getItem(position);

        RoundedImageView avatarView = (RoundedImageView) holder.getView().findViewById(R.id.avatar);
        avatarView.setTag(user.getAvatarThubmnail());
        ViewHelper.loadImageSizedNoCache(activity, avatarView,
                user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // Holders reaching here are cast to BaseViewHolder, so they must be created by the base
        // adapter.
        bindItem((BaseViewHolder)holder, position);
    }
}

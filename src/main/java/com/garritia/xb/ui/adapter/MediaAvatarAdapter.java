/*
 * Fills a RecyclerView with one round avatar per Media item, loading the avatar thumbnail of that
 * item's user and styling it by the user's gender and verification status.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.Media;
import com.garritia.xb.utils.ViewHelper;

import java.util.ArrayList;

public class MediaAvatarAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is stored as given, not copied, and getItemCount reads its size on every
     * call, so it must not be null.
     */
    private ArrayList<Media> medias;

    public MediaAvatarAdapter(Context context, ArrayList<Media> medias) {
        this.context = context;
        this.medias = medias;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_question_reply_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AvatarViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatar = (RoundedImageView) itemView.findViewById(R.id.user_avatar);
        }

        private void bind(int position) {
            // Each Media must carry a non-null user, whose thumbnail, gender and verified status
            // all go to ViewHelper for this avatar.
            ViewHelper.loadImageSizedInContext(context, avatar, medias.get(position).getUser().getAvatarThubmnail(), medias.get(position).getUser().getGender(), medias.get(position).getUser().getVerifiedStatus());
        }
    }
}

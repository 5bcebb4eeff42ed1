/*
 * Shows a user's show pictures in the profile header. Each entry loads as an image through Glide,
 * except the literal "add" entry, which shows the add icon. A tap on "add" starts AddStyleActivity
 * for a result with request code 307. A tap on any other picture opens UserStyleActivity with the
 * user's uid as "lawyerId".
 */
package com.garritia.xb.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.acty.userinfo.AddStyleActivity;
import com.garritia.xb.ui.acty.userinfo.UserStyleActivity;

import java.util.List;

/**
 * 主页头部的风采图片：点图片打开风采列表；主人还没有风采时只有一格 "add"，点它发布风采（请求码 307）
 */
public class PersonalInfoPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<String> pictures;
    private User user;

    public PersonalInfoPictureAdapter(Activity activity, List<String> pictures, User user) {
        this.activity = activity;
        this.pictures = pictures;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_personal_info_picture, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to hold
        // the inflated view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast needs the item layout's root view to be an ImageView.
        ImageView image = (ImageView) holder.itemView;
        final String picture = pictures.get(position);
        if ("add".equals(picture)) {
            image.setImageResource(R.drawable.add_style_add);
        } else {
            Glide.with(activity).load(picture).into(image);
        }
        // A new listener is set on every bind, so it captures the picture at this position rather
        // than the one the holder showed before.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("add".equals(picture)) {
                    // The result comes back to the calling activity's onActivityResult with
                    // request code 307.
                    activity.startActivityForResult(new Intent(activity, AddStyleActivity.class), 307);
                } else {
                    Intent intent = new Intent(activity, UserStyleActivity.class);
                    intent.putExtra("lawyerId", user.getuId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}

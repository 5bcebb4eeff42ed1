/*
 * Displays a list of media covers, each with a play icon. The adapter registers itself as the
 * click listener of every row it inflates. bindData stores each row's position in the row's view
 * tag. onClick reads that tag back and passes it to the OnMediaClickListener. The constructor
 * keeps the caller's list by reference, so later changes to that list show up after the next
 * notify.
 */
package com.garritia.xb.ui.chat.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.Media;
import com.garritia.xb.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;

    private List<Media> mediaList = new ArrayList<>();

    private OnMediaClickListener listener;

    /**
     * The list must be non-null, because getItemCount calls size on it.
     */
    public MediaAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    public void setOnItemClickListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaHolder mediaHolder = (MediaHolder)holder;
        mediaHolder.bindData(position, mediaList.get(position));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            // The Integer tag is the position from the row's most recent bind. Clicks are ignored
            // until setOnItemClickListener has been called.
            listener.onItemClick(v, (Integer)v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_message_detail_media, parent, false);
        // A single adapter instance handles clicks for all rows, so rows are told apart only by
        // the tag set in bindData.
        v.setOnClickListener(this);

        return new MediaHolder(v);
    }

    private class MediaHolder extends RecyclerView.ViewHolder {
        private RoundedImageView coverView;
        private ImageView playIcon;

        public MediaHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            coverView = (RoundedImageView)itemView.findViewById(R.id.live_cover_left);
            playIcon = (ImageView)itemView.findViewById(R.id.media_play_iv);
        }

        private void bindData(int position, Media media) {
            ViewHelper.loadRoundImageFromContext(itemView.getContext(), coverView, media.getCoverUrl());
            // The play icon is shown for every media item, whatever its content.
            playIcon.setVisibility(View.VISIBLE);
            // This is the tag that onClick casts back to Integer. It is rewritten on each bind, so
            // a recycled row reports its new position.
            itemView.setTag(position);
        }
    }

    public interface OnMediaClickListener {
        void onItemClick(View v, int position);
    }
}

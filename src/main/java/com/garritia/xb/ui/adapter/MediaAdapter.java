/*
 * Shows media cover tiles in a RecyclerView and reports taps together with the tapped position.
 * The adapter itself is the click listener for every item view: bind stores the position in the
 * view's tag, and onClick reads it back before calling the OnItemClickListener. The mode given to
 * the constructor decides, for all tiles, whether the tag name label is shown.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.Media;
import com.garritia.xb.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<Media> medias = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;
    //0-标签
    private int tagMode;

    public MediaAdapter(Context context, List<Media> medias, int mode) {
        this.context = context;
        // The caller's list is kept by reference, so edits to it appear once the adapter is
        // notified.
        this.medias = medias;
        tagMode = mode;

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getItemCount() {
        return medias.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder)holder;
        mediaViewHolder.bind(position, medias.get(position));
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // With no listener set, taps are ignored.
        if (listener != null) {
            // Relies on bind having stored an Integer position in the tag.
            listener.onItemClick(view, (int) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_detail_media, parent, false);
        // Set once per created view; the listener stays the same while the view is recycled and
        // only the tag changes.
        view.setOnClickListener(this);
        return new MediaViewHolder(view);
    }

    private class MediaViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView coverView;
        private TextView tagView;
        private ImageView playIcon;
        private RelativeLayout leftItemLayout;

        public MediaViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            leftItemLayout = (RelativeLayout)this.itemView.findViewById(R.id.left_item);
            coverView = (RoundedImageView)this.itemView.findViewById(R.id.live_cover_left);
            playIcon = (ImageView)this.itemView.findViewById(R.id.media_play_iv);
            tagView = (TextView) this.itemView.findViewById(R.id.media_tag_tv);
        }

        private void bind(int position, Media info) {
            // Loads the cover through the item view's own context rather than the stored one.
            ImageUtils.loadCoverImage(this.itemView.getContext(), coverView, info.getCoverUrl());

            //播放
            playIcon.setVisibility(View.VISIBLE);
            itemView.setTag(position);
            // tagMode 0 shows the tag name; any other mode hides the label.
            if(tagMode == 0) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(info.getTagName());
            } else {
               tagView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

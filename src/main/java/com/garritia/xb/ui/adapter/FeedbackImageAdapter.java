/*
 * Shows a grid of picked feedback images in which a null entry stands for the empty add slot,
 * drawn as a default placeholder instead of a picture. getView builds or reuses a holder and wires
 * the delete button to remove that entry. It then switches visibility between the picture with its
 * delete icon and the placeholder. Deleting edits the shared images list in place, reports the new
 * count to the hosting FeedBackActy and redraws.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.LogUtil;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.ImageItem;
import com.garritia.xb.ui.acty.FeedBackActy;
import com.garritia.xb.utils.ImageUtils;

import java.util.ArrayList;

public class FeedbackImageAdapter extends BaseAdapter {
    private final int viewTypeAdd = 0;
    private final int viewTypeImage = 1;
    /**
     * The same list the caller passed in, so the caller sees every removal and every placeholder
     * the delete handler appends.
     */
    public ArrayList<ImageItem> images;
    private FeedBackActy activity;
    private Context context;
    private int selectedIndex = -1;
    private LayoutInflater inflater;

    public FeedbackImageAdapter(Context context, ArrayList<ImageItem> images) {
        // The context must be a FeedBackActy, since it is cast here and later told of every
        // deletion; any other context throws ClassCastException.
        activity = (FeedBackActy) context;
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageItem item = images.get(position);
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_pic, parent, false);
            holder = new ImageViewHolder();
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.imageView);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.imageview_delete);
            holder.defaultBgView = (RoundedImageView) convertView.findViewById(R.id.imageview_default_bg);
            holder.defaultView = (RoundedImageView) convertView.findViewById(R.id.imageview_default);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so a recycled view always deletes the position
        // it now shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                images.remove(position);
                // Restores the placeholder when a deletion leaves two real images and no null. For
                // [a, b, c], removing a gives [b, c] and null is appended. For [a, b, null],
                // removing a gives [b, null] and nothing is added.
                if (images.size() == 2 && images.get(1) != null) {
                    images.add(null);
                }
                // The reported count leaves out one slot for the placeholder: [b, c, null] reports
                // 2, and [null] reports 0.
                activity.updateImageCount(images.size() - 1);
                notifyDataSetChanged();
            }
        });


        if (item == null) {
            LogUtil.log("test","null==");
            holder.imageView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.defaultBgView.setVisibility(View.VISIBLE);
            holder.defaultView.setVisibility(View.VISIBLE);
        } else {
            ImageUtils.loadImage(context, holder.imageView, images.get(position).getImagePath());
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.defaultBgView.setVisibility(View.GONE);
            holder.defaultView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ImageViewHolder {
        public RoundedImageView imageView;
        public ImageView deleteView;
        public RoundedImageView defaultBgView;
        public RoundedImageView defaultView;
    }
}

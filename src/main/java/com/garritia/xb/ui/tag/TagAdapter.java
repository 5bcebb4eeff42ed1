/*
 * Displays ChampionTag items as rows of an image plus a name and reports taps on a row to an
 * optional OnTagClickListener. onCreateViewHolder inflates item_tag into a TagViewHolder, and
 * onBindViewHolder binds the tag at that position. The tags list given to the constructor is used
 * directly for both count and lookup.
 */
package com.garritia.xb.ui.tag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.tag.ChampionTag;
import com.garritia.xb.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ChampionTag> tags = new ArrayList<>();
    private OnTagClickListener listener;


    public TagAdapter(Context context, List<ChampionTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped view and the ChampionTag bound to that row, typed as Object.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, Object t);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private LinearLayout container;


        public TagViewHolder(View view) {
            super(view);
            initViews();
        }

        private void initViews() {
            imageView = itemView.findViewById(R.id.tag_iv);
            nameView = itemView.findViewById(R.id.tag_tv);
            container = itemView.findViewById(R.id.tag_ll);
        }

        private void bind(int position, final ChampionTag tag) {
            ViewHelper.loadImageFromContext(context, imageView, tag.getTagImage());
            nameView.setText(tag.getTagName());
            // Stores the row's position as the itemView's tag at bind time.
            itemView.setTag(position);
            // A fresh listener is set on every bind and captures this row's tag, so recycled rows
            // report the tag they now show.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Taps are ignored until setOnTagClickListener supplies a listener. The field
                    // is read at tap time, so a listener set after binding still takes effect.
                    if (listener != null) {
                        listener.onTagClick(view, tag);
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(position, tags.get(position));
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }


}

/*
 * Shows the tags of a LawyertagList as rows whose selected state follows each tag's isSelect flag.
 * A row tap goes to both click listeners when they are set, the item listener first. selectTag and
 * unselectTag change the flag on the tag object itself, so the choice lives in the data, and the
 * next bind shows it.
 */
package com.garritia.xb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.xb.R;
import com.garritia.xb.bean.LawyerTag;
import com.garritia.xb.bean.LawyertagList;

/**
 * 律师标签列表, 点击一行回调该标签
 */
public class LawyerTagAdapter extends RecyclerView.Adapter<LawyerTagAdapter.TagHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, LawyerTag data);
    }

    public interface OnTagClickListener {
        void onTagClick(View view, LawyerTag tag);
    }

    private final Context context;
    private final LawyertagList tagList;
    private OnItemClickListener onItemClickListener;
    private OnTagClickListener onTagClickListener;

    public LawyerTagAdapter(Context context, LawyertagList tagList) {
        this.context = context;
        this.tagList = tagList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /** 选中标签, refresh 为 true 时刷新列表 */
    public void selectTag(LawyerTag tag, boolean refresh) {
        tag.setIsSelect(true);
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unselecting always refreshes the whole list.
     */
    public void unselectTag(LawyerTag tag) {
        tag.setIsSelect(false);
        notifyDataSetChanged();
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagHolder(LayoutInflater.from(context).inflate(R.layout.item_lawyer_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        final LawyerTag tag = tagList.getLawyerTagList().get(position);
        holder.name.setText(tag.getTagName());
        // The selected state is set on every bind, so a recycled row never keeps the state of the
        // tag it showed before.
        holder.name.setSelected(tag.getIsSelect());
        // A new listener is made on each bind so it holds this row's tag; either listener may be
        // null and is then skipped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, tag);
                }
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tag list counts as zero rows; tagList itself must not be null.
        return tagList.getLawyerTagList() == null ? 0 : tagList.getLawyerTagList().size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        TextView name;

        TagHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.lawyer_tag_name);
        }
    }
}

/*
 * Lists tag names, each with a check icon. A row is checked when its name equals selectedName. Row
 * 0 is also checked when currentName equals selectedName. Clicking a row passes its LawyerTag,
 * read from the view tag, to the OnRightTagClickListener. Both names are fixed at construction and
 * have no setter, so the check marks can only change with a new adapter.
 */
package com.garritia.xb.ui.filter;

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
import com.garritia.xb.bean.LawyerTag;

import java.util.ArrayList;
import java.util.List;

public class FilterRightAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private String selectedName;

    private String currentName;

    private List<LawyerTag> tags = new ArrayList<>();

    private OnRightTagClickListener listener;

    /**
     * currentName must be non-null, and so must every tag name, because bindData calls equals on
     * them.
     */
    public FilterRightAdapter(Context context, List<LawyerTag> tags, String selectedName, String currentName) {
        this.context = context;
        this.tags = tags;
        this.selectedName = selectedName;
        this.currentName = currentName;
    }

    public void setOnItemClickListener(OnRightTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RightTagHolder rightTagHolder = (RightTagHolder)holder;
        rightTagHolder.bindData(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (listener != null) {
            // The tag is the LawyerTag stored in bindData for this row's current position.
            listener.onItemClick(v, (LawyerTag) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_filter_right, parent, false);
        v.setOnClickListener(this);
        return new RightTagHolder(v);
    }

    private class RightTagHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;

        private TextView titleView;

        private ImageView checkIcon;

        public RightTagHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            container = (LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            checkIcon = (ImageView)itemView.findViewById(R.id.right_image);
        }

        private void bindData(int position) {
            titleView.setText(tags.get(position).getTagName());
            itemView.setTag(tags.get(position));
            // The icon is made visible first so a row hidden on an earlier bind shows again when
            // it is recycled. The else branch uses INVISIBLE, which keeps the icon's layout space.
            checkIcon.setVisibility(View.VISIBLE);
            //当前名称与选中名称相同时勾选第一项
            if (currentName.equals(selectedName) && position == 0) {
                checkIcon.setImageResource(R.drawable.check_on_city);
            } else if (tags.get(position).getTagName().equals(selectedName)) {
                checkIcon.setImageResource(R.drawable.check_on_city);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    public interface OnRightTagClickListener {
        void onItemClick(View v, LawyerTag lawyerTag);
    }
}

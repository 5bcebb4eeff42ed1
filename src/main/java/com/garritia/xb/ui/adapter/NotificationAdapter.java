/*
 * Lists notifications using each message's own type as the view type, while the base adapter's
 * footer keeps its own type. All types share one layout, which the bind step fills by type. Type 0
 * is the missed-call summary and opens DismissCallActy, type 1 is a system notice with its time,
 * and any other type is the empty placeholder.
 */
package com.garritia.xb.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.xb.R;
import com.garritia.xb.bean.NotificationMsg;
import com.garritia.xb.ui.acty.DismissCallActy;

/**
 * 通知列表: 未接直连提示(点开未接直连列表)、系统通知、没有通知时的占位
 */
public class NotificationAdapter extends BaseRecyclerAdapter<NotificationMsg, RecyclerView.ViewHolder> {
    private Activity activity;

    public NotificationAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // The footer position has no item, so getItem is called only for other positions.
        return type == TYPE_FOOTER ? type : getItem(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_notification, parent, false);
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationMsg msg = getItem(position);
        TextView contentView = (TextView) holder.itemView.findViewById(R.id.notification_content);
        TextView timeView = (TextView) holder.itemView.findViewById(R.id.notification_time);
        // Clearing first matters because holders are recycled; without it, a row that was once
        // type 0 would keep opening the missed-call list.
        holder.itemView.setOnClickListener(null);
        if (msg.getType() == 0) {
            // The unread count fills the format argument of notification_missed_call_tip.
            contentView.setText(activity.getString(R.string.notification_missed_call_tip, msg.getUnReadCount()));
            timeView.setText("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the tap to the GrowingIO SDK before the screen opens.
                    VdsAgent.onClick(this, v);
                    activity.startActivity(new Intent(activity, DismissCallActy.class));
                }
            });
        } else if (msg.getType() == 1) {
            contentView.setText(msg.getContent());
            timeView.setText(DateUtils.formatTime(msg.getCreated()));
        } else {
            contentView.setText(R.string.notification_empty);
            timeView.setText("");
        }
    }
}

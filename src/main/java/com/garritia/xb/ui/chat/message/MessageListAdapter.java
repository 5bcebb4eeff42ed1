/*
 * Builds on MessageNewAdapter's conversation rows. After the base binding, type 4 rows load the
 * first tutor avatar. The exclusive button and the unread count are wired to one click listener
 * that passes a map of the row's swipe layout and model. Touches on the unread count go to an
 * ItemTouchListener. The class can also hide the footer row, and it gives each data row a stable
 * id built from group type and group id.
 */
package com.garritia.xb.ui.chat.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.ui.acty.ilive.adapter.listener.ItemTouchListener;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.utils.ViewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息页的会话列表: MessageNewAdapter 的行, 另加左滑菜单里的专属按钮、未读数的点击和拖拽,
 * 以及置顶的导师消息行(type 4, 显示第一位导师的头像)
 */
public class MessageListAdapter extends MessageNewAdapter {
    private Activity activity;
    private OnItemClickListener itemClickListener;
    private ItemTouchListener touchListener;
    private boolean showFooter = true;

    public MessageListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * One listener gets both the base adapter's message clicks and this class's button clicks.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        setMessageClickListener(listener);
    }

    public void setTouchListener(ItemTouchListener listener) {
        this.touchListener = listener;
    }

    /** 不显示底部的加载条目; 滑到底部仍加载下一页 */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    /**
     * Only the backing list changes; the caller still has to notify the adapter.
     */
    public void removeItem(int position) {
        getDataList().remove(position);
    }

    @Override
    public int getItemCount() {
        // With the footer hidden, the count drops every row the base count adds beyond the data.
        return showFooter ? super.getItemCount() : getDataCount();
    }

    @Override
    public long getItemId(int position) {
        // Positions past the data, such as the footer, have no stable id.
        if (position >= getDataCount()) {
            return RecyclerView.NO_ID;
        }
        MessageModel model = getItem(position);
        // All type 4 rows share the id -2. Other rows put the group type in the high 32 bits and
        // add the group id; for example, type 1 and id 5 give 4294967296 + 5 = 4294967301.
        return model.getType() == 4 ? -2 : ((long) model.getGroupType() << 32) + model.getGroupId();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindItemViewHolder(holder, position);
        MessageModel model = getItem(position);
        View itemView = holder.itemView;
        // Only the first tutor avatar is loaded; a null or empty list skips the load and leaves
        // the base binding's avatar.
        if (model.getType() == 4 && model.getGuideavatar() != null && !model.getGuideavatar().isEmpty()) {
            ImageView avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            ViewHelper.loadImageSizedNoCache(activity, avatarView, model.getGuideavatar().get(0), 0, 0);
        }

        // Each bind makes a new map holding this row's swipe layout and model, for the click
        // listener below to pass on.
        final Map<String, Object> map = new HashMap<>();
        map.put("sml", itemView.findViewById(R.id.sml));
        map.put("messageNewInfo", model);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, map, position);
                }
            }
        };
        // 专属按钮只用于和律师的单聊
        View exclusiveView = itemView.findViewById(R.id.exclusive);
        exclusiveView.setVisibility(model.getGroupType() == 0 && model.getLawyerUid() > 0 ? View.VISIBLE : View.GONE);
        exclusiveView.setOnClickListener(click);

        View unreadView = itemView.findViewById(R.id.unread_msg_number);
        unreadView.setOnClickListener(click);
        unreadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a listener this returns false, so the view's normal click handling still
                // runs.
                return touchListener != null && touchListener.onItemTouch(v, event, position);
            }
        });
    }
}

/*
 * Binds conversation entries to swipeable rows. Each row shows an avatar, an unread badge, the
 * nickname and name, the time and the latest message. The items come from the base adapter's
 * getItem. Both the whole row and its delete button report clicks to one OnItemClickListener. Each
 * click carries a map with the swipe layout under "sml" and the model under "messageNewInfo", plus
 * the bound position. setMessageClickListener must be called before any row can be clicked,
 * because the click handlers call the listener directly.
 */
package com.garritia.xb.ui.chat.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.xb.R;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.utils.ViewHelper;
import com.garritia.xb.view.swipemenu.SwipeHorizontalMenuLayout;

import java.util.HashMap;
import java.util.Map;

public class MessageNewAdapter extends BaseRecyclerAdapter<MessageModel, RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * A single field shared by all holders and overwritten on every bind. It only ever holds the
     * badge text of the row bound last.
     */
    private String unreadText = "";
    private OnItemClickListener listener;

    public MessageNewAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_message_new,parent,false);
        return new MessageNewHolder(v);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageNewHolder messageNewHolder = (MessageNewHolder)holder;
        // The position is passed down so the click handlers bound in bindData can report it with
        // the map.
        messageNewHolder.bindData(position, getItem(position));
    }

    public void setMessageClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class MessageNewHolder extends RecyclerView.ViewHolder {

        private SwipeHorizontalMenuLayout swipeLayout;

        /** 会话头像 */
        private ImageView avatarView;

        /** 会话消息未读数 */
        private TextView unreadCountView;

        /** 会话昵称 */
        private TextView nameView;

        /** 会话时间 */
        private TextView timeView;

        /** 会话消息内容 */
        private TextView latestMessageView;

        /** 专属会话标志 */
        private LinearLayout exclusiveView;

        /** 删除 */
        private ImageView deleteView;

        /** 免费会话昵称 */
        private TextView nicknameView;

        public MessageNewHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            swipeLayout = (SwipeHorizontalMenuLayout)itemView.findViewById(R.id.sml);
            avatarView = (ImageView)itemView.findViewById(R.id.avatar);
            unreadCountView = (TextView)itemView.findViewById(R.id.unread_msg_number);
            nameView = (TextView)itemView.findViewById(R.id.name);
            timeView = (TextView)itemView.findViewById(R.id.time);
            latestMessageView = (TextView)itemView.findViewById(R.id.message_new);
            deleteView = (ImageView)itemView.findViewById(R.id.btDelete);
            exclusiveView = (LinearLayout) itemView.findViewById(R.id.exclusive);
            nicknameView = (TextView) itemView.findViewById(R.id.free_nickname);
        }

        /**
         * position is final so the anonymous listeners below can capture it. They report the
         * position from bind time.
         */
        private void bindData(final int position, MessageModel model) {
            // A non-empty nickname is shown with two leading spaces. An empty one is hidden and
            // cleared so a recycled row does not keep the previous conversation's text.
            if (!TextUtils.isEmpty(model.getNickName())) {
                nicknameView.setText("  " + model.getNickName());
                nicknameView.setVisibility(View.VISIBLE);
            } else {
                nicknameView.setVisibility(View.GONE);
                nicknameView.setText("");
            }

            avatarView.setTag(model.getAvatarThubmnail());
            ViewHelper.loadImageSizedNoCache(activity, avatarView, model.getAvatarThubmnail(),
                    model.getGender(), model.getVerifiedStatus());

            // The exclusive marker is hidden on every bind, whatever the model holds.
            exclusiveView.setVisibility(View.GONE);
            // The badge is capped at two digits. For example, 150 shows "99+" and 7 shows "7". A
            // count of zero or less hides the badge and resets unreadText.
            if(model.getUnReadNum() > 0) {
                if (model.getUnReadNum() > 99) {
                    unreadText = "99+";
                } else {
                    unreadText = String.valueOf(model.getUnReadNum());
                }
                unreadCountView.setVisibility(View.VISIBLE);
                unreadCountView.setText(unreadText);
            } else {
                unreadText = "";
                unreadCountView.setVisibility(View.GONE);
            }

            //会话名称
            if (!TextUtils.isEmpty(model.getContent())) {
                // Name and latest message are both cleared when empty, so a reused row shows no
                // stale text.
                nameView.setText("  " + model.getContent());
            } else {
                nameView.setText("");
            }

            //会话时间
            timeView.setText(DateUtils.formatTime(model.getUpdated()));

            //会话的最新一条消息
            if(!TextUtils.isEmpty(model.getLatestMessage())){
                latestMessageView.setText("  " + model.getLatestMessage());
            } else {
                latestMessageView.setText("");
            }

            // A new map is built on each bind and captured by both listeners. This lets the
            // receiver reach the swipe layout and the model for exactly this row.
            final Map<String ,Object> map = new HashMap<>();
            map.put("sml", swipeLayout);
            map.put("messageNewInfo", model);

            // The listeners are replaced on every bind, so a recycled row reports its current
            // model and position rather than earlier ones.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v, map, position);
                }
            });

            swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    listener.onItemClick(v, map, position);
                }
            });
        }
    }
}

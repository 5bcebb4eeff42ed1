package com.garritia.xb.ui.chat.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.DateUtils;
import com.garritia.baseframe.utils.JsonUtils;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.export.BaseExportInfo;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.ui.acty.ilive.adapter.listener.ItemTouchListener;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.utils.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageGuideAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<MessageModel> messages = new ArrayList<>();
    private String unreadText = "";
    private OnItemClickListener messageListener;
    private ItemTouchListener touchListener;

    public MessageGuideAdapter(Activity activity, List<MessageModel> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    public List<MessageModel> getMessages() {
        return messages;
    }

    public void setMessageClickListener(OnItemClickListener listener) {
        this.messageListener = listener;
    }

    public void setMessageTouchListener(ItemTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageGuideHolder messageGuideHolder = (MessageGuideHolder)holder;
        messageGuideHolder.bindData(position, messages.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_message_guide_list, parent, false);

        return new MessageGuideHolder(v);
    }

    private class MessageGuideHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentView;

        /** 会话头像 */
        private RoundedImageView avatarView;

        /** 用户标识 */
        private LinearLayout checkLayout;

        /** 用户标识图标 */
        private ImageView checkIcon;

        /** 用户标识文字 */
        private TextView checkText;

        /** 会话消息未读数 */
        private TextView unreadView;

        /** 会话昵称 */
        private TextView nameView;

        /** 会话时间 */
        private TextView timeView;

        /** 会话消息内容 */
        private TextView latestMessageView;

        /** 用户信息 */
        private User user;

        public MessageGuideHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            contentView = (LinearLayout) itemView.findViewById(R.id.smContentView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.user_check_ll);
            checkIcon = (ImageView) itemView.findViewById(R.id.user_check);
            checkText = (TextView) itemView.findViewById(R.id.user_check_tv);
            unreadView = (TextView)itemView.findViewById(R.id.unread_msg_number);
            nameView = (TextView)itemView.findViewById(R.id.name);
            timeView = (TextView)itemView.findViewById(R.id.time);
            latestMessageView = (TextView)itemView.findViewById(R.id.message_new);
        }

        private void bindData(final int position, MessageModel model) {
            if (model.getUser() != null) {
                user = model.getUser();
                avatarView.setTag(user.getAvatarThubmnail());
                ViewHelper.loadImageSizedNoCache(activity, avatarView, user.getAvatarThubmnail(),
                        user.getGender(), user.getVerifiedStatus());

                //用户名称
                if (!TextUtils.isEmpty(user.getRealName())) {
                    nameView.setText("  " + user.getRealName());
                } else {
                    nameView.setText("");
                }

                if (user.getProfessionId() == ProfessionUtils.getChampionProfessionId()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    if (user.getVerifiedType() == 1) {
                        checkLayout.setBackgroundResource(R.drawable.champion_first_bg);
                        checkIcon.setImageResource(R.drawable.champion_first_head);
                        checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                        checkText.setText(activity.getResources().getString(R.string.champion_first));
                    } else if (user.getVerifiedType() == 2) {
                        checkLayout.setBackgroundResource(R.drawable.champion_second_bg);
                        checkIcon.setImageResource(R.drawable.champion_second_head);
                        checkText.setTextColor(activity.getResources().getColor(R.color.xb_main_color));
                        checkText.setText(activity.getResources().getString(R.string.champion_second));
                    } else {
                        checkLayout.setBackgroundResource(R.drawable.champion_first_bg);
                        checkIcon.setImageResource(R.drawable.champion_third_head);
                        checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color3));
                        checkText.setText(activity.getResources().getString(R.string.champion_third));
                    }
                } else if (user.getProfessionId() == ProfessionUtils.getChampionParentProfessionId()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    if (user.getVerifiedType() == 1) {
                        checkLayout.setBackgroundResource(R.drawable.champion_parent_first_bg);
                        checkText.setText(activity.getResources().getString(R.string.champion_first_parent));
                        checkText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color1));
                        checkIcon.setImageResource(R.drawable.champion_first_parent_head);
                    } else if (user.getVerifiedType() == 2) {
                        checkLayout.setBackgroundResource(R.drawable.champion_parent_second_bg);
                        checkText.setText(activity.getResources().getString(R.string.champion_second_parent));
                        checkText.setTextColor(activity.getResources().getColor(R.color.champion_personal_color2));
                        checkIcon.setImageResource(R.drawable.champion_second_parent_head);
                    } else {
                        checkLayout.setBackgroundResource(R.drawable.champion_parent_third_bg);
                        checkText.setText(activity.getResources().getString(R.string.champion_third_parent));
                        checkText.setTextColor(activity.getResources().getColor(R.color.personal_show_color1));
                        checkIcon.setImageResource(R.drawable.champion_third_parent_head);
                    }
                } else {
                    checkLayout.setVisibility(View.GONE);
                }
            } else {
                avatarView.setTag("");
                ViewHelper.loadImageSizedNoCache(activity, avatarView, "", user.getGender(), user.getVerifiedStatus());
                nameView.setText("");
                checkLayout.setVisibility(View.GONE);
            }

            if (model.getGroup() != null) {
                //会话时间
                if (model.getGroup().getUpdated() == 0) {
                    timeView.setText(DateUtils.formatTime(model.getGroup().getCreated()));
                } else {
                    timeView.setText(DateUtils.formatTime(model.getGroup().getUpdated()));
                }
            } else {
                timeView.setText("");
            }

            if(model.getMember() != null) {
                if (model.getMember().getUnReadNum() > 0) {
                    unreadView.setVisibility(View.VISIBLE);
                    //消息未读数
                    if (model.getMember().getUnReadNum() > 99) {
                        unreadText = "99+";
                    } else {
                        unreadText = String.valueOf(model.getMember().getUnReadNum());
                    }
                    unreadView.setText(unreadText);
                } else {
                    unreadText = "";
                    unreadView.setVisibility(View.GONE);
                }
            } else {
                unreadText = "";
                unreadView.setVisibility(View.GONE);
            }

            //高亮两个 #link-unclicked# 标记之间的文字
            if (model.getCommonMessage() != null) {
                if(!TextUtils.isEmpty(model.getCommonMessage().getContent())) {
                    try {
                        BaseExportInfo baseExportInfo = JsonUtils.fromJson(model.getCommonMessage().getContent(), BaseExportInfo.class);
                        assert baseExportInfo != null;
                        if (!TextUtils.isEmpty(baseExportInfo.getContent())) {
                            if (baseExportInfo.getContent().contains("#link-unclicked#")) {
                                String content = "  " + baseExportInfo.getContent().replace("#link-unclicked#", "");
                                String rawContent = "  " + baseExportInfo.getContent();
                                if (content.contains("评价")) {
                                    latestMessageView.setText(AppHelper.highlightText(content, activity,
                                            rawContent.indexOf("#link-unclicked#" ) + ("#link-unclicked#").length()
                                                    - "#link-unclicked#".length(),
                                            rawContent.indexOf("#link-unclicked#", rawContent.indexOf("#link-unclicked#") + 1)
                                                    - "#link-unclicked#".length(), R.color.blue));
                                } else {
                                    latestMessageView.setText(AppHelper.highlightText(content, activity,
                                            rawContent.indexOf("#link-unclicked#" ) + ("#link-unclicked#").length()
                                                    - "#link-unclicked#".length(),
                                            rawContent.indexOf("#link-unclicked#", rawContent.indexOf("#link-unclicked#") + 1)
                                                    - "#link-unclicked#".length(), R.color.center_blue));
                                }
                            } else {
                                latestMessageView.setText("  " + baseExportInfo.getContent());
                            }
                        } else {
                            latestMessageView.setText("  [名片]");
                        }
                    } catch (Exception e) {
                        if (model.getCommonMessage().getContent().contains("#link-unclicked#")) {
                            String content = "  " + model.getCommonMessage().getContent().replace("#link-unclicked#", "");
                            String rawContent = "  " + model.getCommonMessage().getContent();
                            if (content.contains("评价")) {
                                latestMessageView.setText(AppHelper.highlightText(content, activity,
                                        rawContent.indexOf("#link-unclicked#" ) + ("#link-unclicked#").length()
                                                - "#link-unclicked#".length(),
                                        rawContent.indexOf("#link-unclicked#", rawContent.indexOf("#link-unclicked#") + 1)
                                                - "#link-unclicked#".length(), R.color.blue));
                            } else {
                                latestMessageView.setText(AppHelper.highlightText(content, activity,
                                        rawContent.indexOf("#link-unclicked#" ) + ("#link-unclicked#").length()
                                                - "#link-unclicked#".length(),
                                        rawContent.indexOf("#link-unclicked#", rawContent.indexOf("#link-unclicked#") + 1)
                                                - "#link-unclicked#".length(), R.color.center_blue));
                            }
                        } else {
                            latestMessageView.setText("  " + model.getCommonMessage().getContent());
                        }
                    }
                } else {
                    latestMessageView.setText("");
                }
            } else {
                latestMessageView.setText("");
            }

            final Map<String ,Object> map = new HashMap<>();
            map.put("messageModel", model);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    messageListener.onItemClick(v, map, position);
                }
            });

            unreadView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    messageListener.onItemClick(v, map, position);
                }
            });

            unreadView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchListener.onItemTouch(v, event, position);
                    return false;
                }
            });
        }
    }
}

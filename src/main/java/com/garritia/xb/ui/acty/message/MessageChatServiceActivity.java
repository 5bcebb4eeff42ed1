package com.garritia.xb.ui.acty.message;

/**
 * 和客服的会话: 会话取自消息列表的 messageNewInfo 或推送的 groupId
 */
public class MessageChatServiceActivity extends MessageChatActivity {
}

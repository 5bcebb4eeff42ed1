package com.garritia.xb.ui.acty.message;

/**
 * 群聊(问题的会话): 会话取自消息列表的 messageNewInfo、推送的 groupId 或问题(issue)
 */
public class MessageChatGroupActivity extends MessageChatActivity {
}

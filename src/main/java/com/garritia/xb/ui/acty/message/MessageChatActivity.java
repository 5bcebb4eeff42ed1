/*
 * Shows one chat conversation and lets the user send text into it. initView picks the conversation
 * id from a serialized MessageModel extra, or else from a string groupId extra, which also
 * triggers a title lookup. Failing both, openGroup asks the server for the one-to-one conversation
 * between the user and the other party and takes groupId from the reply. Once a conversation is
 * known, loadMessages fills the shared messages list behind MessageAdapter, and sendMessage posts
 * text and appends the returned message. Both requests carry groupId and, through putGroup, the
 * issue extra's id when one is present.
 */
package com.garritia.xb.ui.acty.message;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.export.ExportInfo;
import com.garritia.xb.bean.message.MessageBase;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.bean.message.OneToOneInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.xb.ui.acty.ilive.adapter.callback.OnMessageClickListener;
import com.garritia.xb.ui.chat.message.MessageAdapter;
import com.garritia.xb.view.dialog.OneToOneStartDialog;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单聊。会话取自: 消息列表的 messageNewInfo; 推送或预约给的 groupId; 或由双方的 id
 * (senderUid、receiverUid、otherID) 找到或新建(addNewGroupForOneToOne)。
 * 消息用 MessageAdapter 显示, 经 pushMessageToGroup 发送
 */
public class MessageChatActivity extends BaseActivity implements OnMessageClickListener {

    private RecyclerView recyclerView;
    private EditText inputView;
    private MessageAdapter adapter;
    /**
     * This list is created here and shared with MessageAdapter; the callbacks change it in place
     * and then notify the adapter.
     */
    private final List<MessageModel> messages = new ArrayList<>();
    /**
     * Conversation id, where 0 means none is known yet; that is the condition initView checks
     * before calling openGroup.
     */
    private int groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_message_chat;
    }

    @Override
    protected void initView() {
        MessageModel model = (MessageModel) getIntent().getSerializableExtra("messageNewInfo");
        // The title is the model's content when that extra exists; otherwise it stays empty until
        // loadTitle or openGroup sets a nickname.
        initTitleBar(R.id.chat_bar, R.drawable.back_icon, 0, model != null && model.getContent() != null ? model.getContent() : "");
        recyclerView = (RecyclerView) findViewById(R.id.chat_recycler);
        inputView = (EditText) findViewById(R.id.chat_input);
        // The send button goes through onClick to sendMessage.
        findViewById(R.id.chat_send).setOnClickListener(this);
        adapter = new MessageAdapter(this, messages);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (model != null) {
            groupId = model.getGroupId();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("groupId"))) {
            // The id arrives as a string and is parsed here; a non-numeric value makes parseInt
            // throw NumberFormatException.
            groupId = Integer.parseInt(getIntent().getStringExtra("groupId"));
            loadTitle();
        }
        // A conversation must be found or created first only when there is neither a group id nor
        // an issue, because an issue alone is enough for putGroup to identify it. For example,
        // with only senderUid and receiverUid set, groupId stays 0 and openGroup runs.
        if (groupId == 0 && getIntent().getSerializableExtra("issue") == null) {
            openGroup();
        } else {
            loadMessages();
        }
    }

    private String myUid() {
        return String.valueOf(UserManager.getInstance().getUserId());
    }

    /** 问题的会话: 由问题 id 找到 */
    private void putGroup(Map<String, String> params) {
        // groupId is sent even when it is 0, which happens for a conversation opened with only the
        // issue extra.
        params.put("groupId", String.valueOf(groupId));
        Issue issue = (Issue) getIntent().getSerializableExtra("issue");
        if (issue != null) {
            params.put("issueId", String.valueOf(issue.getIssueId()));
        }
    }

    /** 对方的 id: otherID, 否则是 senderUid、receiverUid 中不是自己的那个 */
    private String otherUid() {
        String sender = getIntent().getStringExtra("senderUid");
        String other = getIntent().getStringExtra("otherID");
        // Example: if my id is 7, senderUid 7 with receiverUid 9 gives 9, and senderUid 9 also
        // gives 9. If none of the three extras is set, the result is null.
        if (other == null) {
            other = myUid().equals(sender) ? getIntent().getStringExtra("receiverUid") : sender;
        }
        return other;
    }

    /** 由 groupId 打开时, 标题是对方的名字 */
    private void loadTitle() {
        // The other party's id is appended to the user-info URL. A failed request leaves the title
        // as it was.
        ApiClient.get(ApiUrls.userInfoUrl + otherUid(), new HashMap<String, String>(), new ResponseCallback<AbsResponse<User>>() {
            @Override
            public void onResponse(AbsResponse<User> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    ((TextView) findViewById(R.id.tb_tv)).setText(response.getData().getNickName());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    /** 按双方 id 取单聊会话, 没有时新建 */
    private void openGroup() {
        Map<String, String> params = new HashMap<>();
        params.put("senderUid", myUid());
        params.put("receiverUid", String.valueOf(otherUid()));
        ApiClient.post(ApiUrls.addGroupForOneToOneUrl, params, new ResponseCallback<AbsResponse<OneToOneInfo>>() {
            @Override
            public void onResponse(AbsResponse<OneToOneInfo> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // The reply supplies both the id used by later requests and the nickname for
                    // the title. Messages are loaded only after groupId is set, so that request
                    // already carries the new id.
                    groupId = response.getData().getGroupId();
                    ((TextView) findViewById(R.id.tb_tv)).setText(response.getData().getNickName());
                    loadMessages();
                } else if (response != null) {
                    ToastUtil.show(MessageChatActivity.this, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(MessageChatActivity.this, R.string.load_notification_error);
            }
        });
    }

    /** 读会话的消息(读过即清零未读) */
    private void loadMessages() {
        Map<String, String> params = new HashMap<>();
        params.put("uId", myUid());
        putGroup(params);
        params.put("pageNum", "1");
        params.put("pageTime", "0");
        // The user id goes into the URL and also into uId. Only the first page is asked for
        // (pageNum 1, pageTime 0), and no further pages are fetched.
        ApiClient.get(String.format(ApiUrls.commonMessageDetailUrl, myUid()), params, new ResponseCallback<AbsResponse<MessageBase>>() {
            @Override
            public void onResponse(AbsResponse<MessageBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getMessageList() != null) {
                    // The list is replaced rather than appended to, so it holds exactly the latest
                    // first page.
                    messages.clear();
                    messages.addAll(response.getData().getMessageList());
                    adapter.notifyDataSetChanged();
                    // Scrolls to the last message; max keeps the position at 0 when the list is
                    // empty and size - 1 would be -1.
                    recyclerView.scrollToPosition(Math.max(0, messages.size() - 1));
                    // Event code 8 is broadcast on the default EventBus only after a successful
                    // read.
                    EventBus.getDefault().post(new BaseEvent(8));
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(MessageChatActivity.this, R.string.load_notification_error);
            }
        });
    }

    private void sendMessage() {
        String content = inputView.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(this, R.string.message_input_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("senderUid", myUid());
        putGroup(params);
        // The input is cleared only after the server accepts the message, so a failed send keeps
        // the typed text.
        params.put("type", "0");
        params.put("content", content);
        ApiClient.post(ApiUrls.pushMessageToGroupUrl, params, new ResponseCallback<AbsResponse<MessageModel>>() {
            @Override
            public void onResponse(AbsResponse<MessageModel> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    inputView.setText("");
                    // The server's copy of the message is appended rather than the local text, and
                    // only the new row is notified.
                    messages.add(response.getData());
                    adapter.notifyItemInserted(messages.size() - 1);
                    recyclerView.scrollToPosition(messages.size() - 1);
                    // 消息列表收到后刷新
                    EventBus.getDefault().post(new BaseEvent(5));
                } else if (response != null) {
                    ToastUtil.show(MessageChatActivity.this, response.getHeader().getDescription());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.show(MessageChatActivity.this, R.string.message_send_failed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first; this class handles only the send button.
        super.onClick(v);
        if (v.getId() == R.id.chat_send) {
            sendMessage();
        }
    }

    /** 消息里的链接打开网页, 名片上的直联按钮发起直联 */
    @Override
    public void onItemClick(View view, Object obj, int position) {
        // A MessageModel whose actionUrl contains url= opens the text after the first url= in
        // MessageUrlActivity; for example, x?url=y opens y. A tap on any other MessageModel does
        // nothing.
        if (obj instanceof MessageModel) {
            String actionUrl = ((MessageModel) obj).getActionUrl();
            if (!TextUtils.isEmpty(actionUrl) && actionUrl.contains("url=")) {
                Intent intent = new Intent(this, MessageUrlActivity.class);
                intent.putExtra("url", actionUrl.split("url=")[1]);
                startActivity(intent);
            }
        } else if (obj instanceof ExportInfo) {
            // A tapped ExportInfo opens OneToOneStartDialog for that user, with its uId narrowed
            // to int.
            new OneToOneStartDialog(this, (int) ((ExportInfo) obj).getuId(), 1).show();
        }
    }
}

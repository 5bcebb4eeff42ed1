/*
 * Lists the user's free-question conversations in the paged list provided by BaseActivity and
 * opens a group chat when a row is tapped. loadData resets to page 1 with pageTime 0 and replaces
 * the data; loadMore advances pageNum and appends. Each reply's pageTime is kept and sent with the
 * next request. A failed load-more undoes the pageNum increment, so the same page is asked for
 * again.
 */
package com.garritia.xb.ui.acty.message;

import android.content.Intent;
import android.view.View;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.message.MessageBase;
import com.garritia.xb.bean.message.MessageModel;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.ilive.adapter.listener.OnItemClickListener;
import com.garritia.xb.ui.chat.message.MessageListAdapter;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 律师的免费问题会话列表, 点一行进入问题的群聊
 */
public class MessageFreeQusActy extends BaseActivity<MessageModel> implements OnItemClickListener {

    private int pageNum = 1;
    private long pageTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_message_free_qus;
    }

    @Override
    protected void initView() {
        initTitleBar(R.id.free_qus_bar, R.drawable.back_icon, 0, R.string.message_free_question);
        MessageListAdapter adapter = new MessageListAdapter(this);
        adapter.setItemClickListener(this);
        setAdapter(adapter);
        loadData();
    }

    @Override
    protected void loadData() {
        pageNum = 1;
        pageTime = 0;
        loadPage(true);
    }

    @Override
    public void loadMore() {
        pageNum++;
        loadPage(false);
    }

    private void loadPage(final boolean refresh) {
        Map<String, String> params = new HashMap<>();
        long uid = UserManager.getInstance().getUserId();
        params.put("uId", String.valueOf(uid));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageTime", String.valueOf(pageTime));
        // The user id is formatted into the URL and also sent as uId, along with the current page
        // and the pageTime from the last reply.
        ApiClient.post(String.format(ApiUrls.lawyerFreedomCommonMessageUrl, uid), params, new ResponseCallback<AbsResponse<MessageBase>>() {
            @Override
            public void onResponse(AbsResponse<MessageBase> response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    // pageTime is stored before the data is applied, so the next loadMore
                    // continues from this reply's point.
                    pageTime = response.getData().getPageTime();
                    if (refresh) {
                        setData(response.getData().getMessageList());
                    } else {
                        addData(response.getData().getMessageList());
                    }
                } else {
                    // Rolling back keeps pageNum on the last page actually loaded. For example,
                    // after page 2 has loaded, loadMore sets 3 and a failure returns it to 2. A
                    // failed refresh leaves pageNum at 1.
                    if (!refresh) pageNum--;
                    // finishLoading is called on this path because neither setData nor addData
                    // runs here.
                    finishLoading();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (!refresh) pageNum--;
                finishLoading();
                ToastUtil.show(MessageFreeQusActy.this, R.string.load_notification_error);
            }
        });
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        // Only taps on the view with id sml open a chat. The row object is a Map whose
        // messageNewInfo entry becomes the MessageModel extra that MessageChatActivity reads to
        // find the conversation.
        if (view.getId() == R.id.sml) {
            Intent intent = new Intent(this, MessageChatGroupActivity.class);
            intent.putExtra("messageNewInfo", (MessageModel) ((Map) obj).get("messageNewInfo"));
            intent.putExtra("from", 0);
            startActivity(intent);
        }
    }
}

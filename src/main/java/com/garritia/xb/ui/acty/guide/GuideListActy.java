/*
 * Shows the guidance member list from one of two sources, chosen by the int extra "from". When it
 * is 1, the list starts empty and the current user's members are fetched from the guidance group
 * endpoint. Any other value shows the serialized "userList" extra as passed. Both paths bind the
 * same adapter type and attach the layout manager only once data is present. userList is the list
 * that the network callback appends to, and the title bar's back control closes the page.
 */
package com.garritia.xb.ui.acty.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.bean.AbsResponse;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.guide.GuideInfo;
import com.garritia.xb.api.ApiClient;
import com.garritia.xb.api.ApiUrls;
import com.garritia.xb.ui.guide.GuideListAdapter;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.manager.UserManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 指导名单页
 */
public class GuideListActy extends BaseFormActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter. It is null when the extra path finds no list; otherwise it is
     * built here and filled by the network callback.
     */
    private List<User> userList;
    private int from;

    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.my_guide_tip);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
    }

    private void initData(){
        // A missing extra defaults to 0, so any caller that does not pass 1 takes the extra-list
        // path.
        from = getIntent().getIntExtra("from", 0);
        if(from == 1){ // 从服务端加载成员
            // Created before the request so that onResponse has a list to append to.
            userList = new ArrayList<User>();
            loadGuideMembers();
        } else{
            userList = (List<User>) getIntent().getSerializableExtra("userList");
            if(userList != null){
                GuideListAdapter adapter = new GuideListAdapter(this, userList);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * 获取当前用户的指导成员
     */
    private void loadGuideMembers() {
        Map<String, String> paramsMap = new HashMap<>();
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            // Concatenating with "" turns the numeric id into the string the params map needs.
            paramsMap.put("uId", "" + user.getuId());
            ApiClient.request(ApiUrls.guidanceGroupListUrl, paramsMap, new ResponseCallback<AbsResponse<GuideInfo>>() {
                @Override
                public void onResponse(AbsResponse<GuideInfo> response) {
                    // A failed or data-less response is dropped without a message, and the page
                    // stays empty.
                    if (response != null && response.isSuccess()  && response.getData() != null) {
                        // Members are added only when there is at least one. Each success builds a
                        // fresh adapter and attaches it, rather than notifying an existing
                        // adapter.
                        if (response.getData().getMembers() != null && response.getData().getMembers().size() > 0) {
                            userList.addAll(response.getData().getMembers());
                            GuideListAdapter adapter = new GuideListAdapter(GuideListActy.this, userList);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        }
                    }

                }

                // Network errors leave the page empty and show a short message to the user.
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtil.show(GuideListActy.this, "加载失败，请稍后重试");
                }
            });
        } else {
            //未登录
            ToastUtil.show(this, "请先登录");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                GuideListActy.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_guide_list);

        // initViews must come first, because both initData paths use recyclerView and
        // layoutManager.
        initViews();
        initData();
    }
}

/*
 * Shows a read-only list of users handed over by the caller. onCreate sets the layout, initViews
 * prepares the title bar, the list view and its divider, and initData reads the serialized
 * "userList" extra and binds it to the list. Nothing is loaded from the network, and the title
 * bar's back control closes the page.
 */
package com.garritia.xb.ui.acty.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.ui.guide.GuideChampionListAdapter;
import com.garritia.xb.ui.acty.base.BaseFormActivity;
import com.garritia.xb.utils.ItemDividerDecoration;

import java.util.List;

/**
 * 用户名单页
 */
public class GuideChampionListActy extends BaseFormActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.my_guide_object_tip);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is created here but is attached only in initData, and only when a
        // list arrived.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new ItemDividerDecoration(getResources().getDrawable(R
                .drawable.line_divider)));
    }

    private void initData(){
        // Unchecked cast, so the extra must be a serializable List of User. When it is missing, no
        // adapter or layout manager is set and the list stays empty.
        List<User> userList = (List<User>) getIntent().getSerializableExtra("userList");
        if(userList != null){
            GuideChampionListAdapter adapter = new GuideChampionListAdapter(this, userList);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                GuideChampionListActy.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_guide_list);

        // initViews must run before initData, because initData uses recyclerView and
        // layoutManager.
        initViews();
        initData();
    }
}

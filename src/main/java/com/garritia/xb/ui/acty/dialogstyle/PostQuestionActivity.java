/*
 * Shows a dialog-style list of recommended lawyers passed in the "lawyerList" extra. onCreate
 * wraps each lawyer in a PostUserInfo, asks UserManager to refresh the user info, and only then
 * calls initViews, which hands the finished list to the adapter. The close image finishes the
 * activity.
 */
package com.garritia.xb.ui.acty.dialogstyle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.xb.R;
import com.garritia.xb.bean.RecommendLawyerList;
import com.garritia.xb.bean.question.PostUserInfo;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.adapter2.ChampionListAdapter;

import java.util.ArrayList;

public class PostQuestionActivity extends Activity{

    private ImageView closeView;
    private RecyclerView questionRecyclerView;
    private LinearLayoutManager layoutManager;
    private ChampionListAdapter lawyerAdapter;
    /**
     * Built once in onCreate and passed to the adapter in initViews.
     */
    private ArrayList<PostUserInfo> userInfos;
    private RecommendLawyerList recommendLawyers;

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.post_close);
        questionRecyclerView = (RecyclerView) findViewById(R.id.post_question_recycler);
        layoutManager = new LinearLayoutManager(this);
        questionRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the list filled in onCreate, so initViews must run after that loop.
        lawyerAdapter = new ChampionListAdapter(this, userInfos);
        questionRecyclerView.setAdapter(lawyerAdapter);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_post_question);
        // May be null; in that case the list below stays empty.
        recommendLawyers = (RecommendLawyerList) getIntent().getSerializableExtra("lawyerList");

        userInfos = new ArrayList<>();
        // A null or empty lawyer list leaves userInfos empty, so the recycler shows no rows.
        if (recommendLawyers != null && recommendLawyers.getLawyerList() != null && recommendLawyers.getLawyerList().size() > 0) {
            for (int i = 0; i < recommendLawyers.getLawyerList().size(); i++) {
                PostUserInfo postUserInfo = new PostUserInfo();
                // Each lawyer entry, already a User, is wrapped in a PostUserInfo for the adapter.
                postUserInfo.setUser(recommendLawyers.getLawyerList().get(i));
                userInfos.add(postUserInfo);
            }
        }

        //刷新用户信息
        UserManager.getInstance().refreshUserInfo();
        // Called last, so that userInfos is complete when the adapter is created.
        initViews();
    }
}

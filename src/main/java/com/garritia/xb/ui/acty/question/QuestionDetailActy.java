/*
 * Shows one question with its answers in a pull-to-refresh list that is filled by
 * QuestionDetailPresenter. The issue id comes either as a plain int extra or from a serialized
 * Issue, depending on the "from" extra. The title bar's right action depends on whether the
 * current user is checked: checked users go to the presenter's loadConfig, and other users get the
 * publish-question screen. The detail is reloaded from loadQuestion on a pull, after an answer is
 * posted, and when the event bus delivers event type 27 or 39. Every load opens a progress dialog,
 * and showQuestions or showError closes it.
 */
package com.garritia.xb.ui.acty.question;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.event.BaseEvent;
import com.garritia.baseframe.cache.ACache;
import com.garritia.baseframe.utils.ProfessionUtils;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.xb.R;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.bean.Issue;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.question.QuestionInfo;
import com.garritia.xb.ui.acty.MediaDetailActy;
import com.garritia.xb.ui.acty.PublishQuestionActy;
import com.garritia.xb.ui.acty.question.presenter.QuestionDetailPresenter;
import com.garritia.xb.ui.acty.question.view.QuestionDetailView;
import com.garritia.xb.ui.adapter.QuestionDetailAdapter;

import java.util.List;

/**
 * 问题详情界面
 */

public class QuestionDetailActy extends BaseActivity implements QuestionDetailView {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView rightText;
    private int issueId;
    private QuestionDetailAdapter adapter;
    private Issue issue;

    private ACache cache;

    private int from;
    private QuestionDetailPresenter presenter;
    /**
     * Read once in initView. Both the title bar setup and onClick test the same null-and-checked
     * condition on it, so the two always agree.
     */
    private User currentUser;

    //初始化缓存
    private void initCache() {
        cache = ACache.get(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acty_question_detail;
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(this, error);
        dismissInteractingProgressDialog();
    }

    @Override
    public void showQuestions(List<QuestionInfo> list, boolean isRefresh) {
        dismissInteractingProgressDialog();
        if (isRefresh) {
            setData(list);
        } else {
            addData(list);
        }

    }

    @Override
    protected void initView() {
        // This registration is paired with eventBus.unregister(this) in onDestroy.
        eventBus.register(this);

        // These static fields on MediaDetailActy are overwritten with the current profession
        // values each time this screen is built.
        MediaDetailActy.professionType = ProfessionUtils.getProfessionType(this);
        MediaDetailActy.professionName = ProfessionUtils.getProfessionName(this);

        currentUser = UserManager.getInstance().getUser();
        // A checked user gets the answer action. A null or unchecked user gets the
        // publish-question action, with the same color but a different icon and label.
        if (currentUser != null && currentUser.isChecked()) {
            initTitleBar(R.id.bar, R.drawable.back_icon, "回应", getResources().getString(R.string.question_detail_tip));
            rightText = (TextView) findViewById(R.id.tb_right_text);
            Drawable rightImg = getResources().getDrawable(R.drawable.answer_img);
            rightText.setCompoundDrawablesWithIntrinsicBounds(rightImg, null, null, null);
            rightText.setTextColor(getResources().getColor(R.color.xb_main_color));
        } else {
            initTitleBar(R.id.bar, R.drawable.back_icon, getResources().getString(R.string.add_user_style_submit), getResources().getString(R.string.question_detail_tip));
            rightText = (TextView) findViewById(R.id.tb_right_text);
            Drawable rightImg = getResources().getDrawable(R.drawable.pub_question_img);
            rightText.setCompoundDrawablesWithIntrinsicBounds(rightImg, null, null, null);
            rightText.setTextColor(getResources().getColor(R.color.xb_main_color));
        }

        refreshLayout = this.findRefreshLayout();
        // FOCUS_BLOCK_DESCENDANTS keeps children of the refresh layout from taking focus.
        refreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView = this.findRecyclerView();
        recyclerView.setHasFixedSize(true);

        adapter = new QuestionDetailAdapter(this);
        adapter.setLoadMoreEnabled(false);
        setAdapter(adapter);

        //设置线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // A "from" value of 1 means the caller sent only "issueId". Any other value, including a
        // missing extra that defaults to 0, expects a serialized Issue under "issue". If neither
        // is present, issueId stays 0 and is still passed to loadQuestion.
        from = getIntent().getIntExtra("from", 0);
        if (from == 1) {
            issueId = getIntent().getIntExtra("issueId", 0);
        } else {
            issue = (Issue) getIntent().getSerializableExtra("issue");

            if (issue != null) {
                issueId = issue.getIssueId();
            } else {
                issueId = 0;
            }
        }
        initCache();
        // The dialog is opened before the first request, and showQuestions or showError closes it
        // when the presenter answers.
        showInteractingProgressDialog("加载中");
        presenter = new QuestionDetailPresenter(this, currentUser, cache, this);
        presenter.loadQuestion(issueId);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // pull-to-refresh only while the list is scrolled to the top
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void loadMore() {
        showInteractingProgressDialog("加载中");
        // Later pages go through loadList with false and are appended by showQuestions. loadData
        // instead starts over from loadQuestion.
        presenter.loadList(false, issueId);
    }

    @Override
    protected void loadData() {
        showInteractingProgressDialog("加载中");
        presenter.loadQuestion(issueId);
    }

    public void showProgress() {
        showInteractingProgressDialog();
    }

    @Override
    public void onAnswerPosted() {
        // A posted answer triggers a full reload from the question, not just an appended page.
        loadData();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tb_left:
                finishActivity();
                break;
            case R.id.tb_right_text:
                if (currentUser != null && currentUser.isChecked()) {
                    // A checked user answers by asking the presenter for this issue's config,
                    // instead of opening a screen here directly.
                    presenter.loadConfig(issueId);
                } else {
                    // Unlike the other question screens, publishing here is started without a
                    // result, so nothing is reloaded when the user comes back.
                    startActivity(new Intent(this, PublishQuestionActy.class));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }

    public void onEvent(final BaseEvent event) {
        // The reload is posted to the UI thread because loadData opens a dialog. Only event types
        // 27 and 39 cause a reload, and every other event is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 27 || event.getType() == 39) {
                    loadData();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Shows a lawyer's paged list of personal shows, fetched through UserStylePresenter and drawn by
 * PersonalShowAdapter. Refresh resets the page cursor and load-more advances it. The presenter
 * answers through onStylesLoaded with a new pageTime, which the next request sends back. Rows are
 * deleted after a confirm dialog through presenter.deleteStyle, and onStyleDeleted then removes
 * the row. When the signed-in user's id matches the lawyerId extra, the title bar gets a
 * right-side button that opens AddStyleActivity, and a matching result reloads the list.
 */
package com.garritia.xb.ui.acty.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garritia.baseframe.ui.acty.BaseActivity;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.xb.R;
import com.garritia.xb.bean.User;
import com.garritia.xb.bean.personal.PersonalShow;
import com.garritia.xb.manager.UserManager;
import com.garritia.xb.ui.acty.userinfo.userstyle.UserStylePresenter;
import com.garritia.xb.ui.acty.userinfo.userstyle.UserStyleView;
import com.garritia.xb.ui.adapter.personal.PersonalShowAdapter;
import com.garritia.xb.utils.AppHelper;
import com.garritia.xb.view.swipemenu.listener.OnSwipeItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserStyleActivity extends BaseActivity<PersonalShow> implements UserStyleView, OnSwipeItemClickListener {

    private long lawyerId;
    private User currentUser;
    private UserStylePresenter presenter;
    private List<PersonalShow> styles;
    private PersonalShowAdapter adapter;
    /**
     * Paging cursor: set to 0 on refresh and replaced by the value each load returns.
     */
    private long pageTime = 0;
    /**
     * 1-based page number; onStylesLoaded rolls it back when a load-more page comes back empty.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_style;
    }

    /**
     * Refresh resets to page 1 and pageTime 0. Load-more clears the working list and asks for the
     * next page, passing the last pageTime unchanged. The same styles list is handed to the
     * presenter in both cases.
     */
    private void loadStyles(boolean refresh) {
        if (refresh) {
            pageNum = 1;
            pageTime = 0;
        } else {
            styles.clear();
            pageNum = pageNum + 1;
        }
        presenter.loadStyles(refresh, pageNum, pageTime, styles, "" + lawyerId);
    }

    @Override
    protected void initView() {
        initData();
        initViews();
    }

    @Override
    public void onStyleDeleted(int position) {
        ToastUtil.showToast(UserStyleActivity.this, "");
        adapter.notifyItemRemoved(position);
        adapter.getData().remove(position);
    }

    @Override
    public void onStylesLoaded(long pageTime, List<PersonalShow> styles, boolean refresh) {
        this.styles = styles;
        this.pageTime = pageTime;
        if (refresh) {
            setData(styles);
        } else {
            // An empty load-more page undoes the increment, so the next scroll asks for the same
            // page again: at pageNum 3, loadMore sets 4, an empty reply sets it back to 3, and the
            // retry requests 4 again.
            if (styles.size() == 0) {
                pageNum--;
            }
            addData(styles);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position, Object localData) {
        final PersonalShow style = (PersonalShow) data;
        final int childId = view.getId();
        switch (childId) {
            case R.id.user_info_item_style_delete:
                // Deletion starts only when the user confirms; the captured position lets
                // onStyleDeleted remove the same row.
                AppHelper.showPublicDialog(this, getString(R.string.delete_style), new AppHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        presenter.deleteStyle(style.getShowId(), position);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, 0, "", "");
                break;
        }
    }

    private void initData() {
        lawyerId = getIntent().getLongExtra("lawyerId", 0);
        presenter = new UserStylePresenter(this, this);
    }

    private void initViews() {
        currentUser = UserManager.getInstance().getCurrentUser();
        // Only the list's owner gets the right-side icon; for anyone else 0 is passed in its
        // place.
        if (currentUser != null && currentUser.getuId() == lawyerId) {
            initTitleBar(R.id.bar, R.drawable.back_icon, R.drawable.sub_personal_show, R.string.user_style_title);
        } else {
            initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.user_style_title);
        }
        styles = new ArrayList<>();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        assert wm != null;

        swipeRefreshLayout = findRefreshLayout();
        swipeRefreshLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The adapter is given the width of the default display in pixels.
        adapter = new PersonalShowAdapter(this, wm.getDefaultDisplay().getWidth());
        setAdapter(adapter);
        adapter.setOnSwipeItemClickListener(this);
        loadData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no children the offset counts as 0, so an empty list keeps pull-to-refresh
                // enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);//当recyclerView的item view的顶部正好和recyclerView的顶部平齐的时候，设置swipeRefreshLayout可刷新
            }
        });
    }

    @Override
    public void loadMore() {
        loadStyles(false);
    }

    @Override
    protected void loadData() {
        loadStyles(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 307 is the request code used by the title-bar button below; only result code 102
            // from it triggers a reload.
            case 307:
                switch (resultCode) {
                    case 102:
                        // The reload is posted 800 ms later on a Handler bound to the calling
                        // thread's looper, rather than run at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadStyles(true);
                            }
                        }, 800);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_right:
                // The result comes back to onActivityResult under request code 307.
                startActivityForResult(new Intent(UserStyleActivity.this, AddStyleActivity.class), 307);
                break;
        }
    }
}

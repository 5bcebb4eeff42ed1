package com.garritia.baseframe.ui.acty;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseRecyclerAdapter;
import com.garritia.baseframe.utils.ToastUtil;
import com.garritia.baseframe.view.slideback.SlideBackLayout;
import com.garritia.xb.R;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Activity 基类：沉浸式状态栏、右滑返回、标题栏、加载进度框和界面跳转。
 * <p>
 * 重写 getLayoutId() 的界面由基类加载布局，并按列表界面初始化：布局里 SwipeRefreshLayout
 * 的 id 为 refresh_layout，RecyclerView 的 id 为 recycler_view；下拉时调用 loadData()，
 * 滑到底部且适配器还有下一页时调用 loadMore()，结果用 setData / addData 交回；
 * 然后调用 initView()。
 * <p>
 * eventBus 为全局 EventBus，需要接收事件（onEvent(BaseEvent)）的子类自行 register/unregister。
 * <p>
 * 收到广播 ACTION_EXIT（closeAll 为 1）时所有界面关闭，即退出应用。
 */
public class BaseActivity<T> extends AppCompatActivity implements View.OnClickListener {

    public static final String STRING_DATA = "string_data";
    public static final String ACTION_EXIT = "com.garritia.baseframe.ui.acty.ExitAcitivty";

    protected EventBus eventBus = EventBus.getDefault();
    protected ImmersionBar mImmersionBar;
    protected SlideBackLayout mSlideBackLayout;
    protected RecyclerView mRecyclerView;

    private SwipeRefreshLayout refreshLayout;
    private BaseRecyclerAdapter<T, ?> listAdapter;
    private boolean loading;
    private ProgressDialog progressDialog;
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("closeAll", 0) == 1) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
        mSlideBackLayout = new SlideBackLayout(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            initListView();
            initView();
        }
    }

    /**
     * 由基类加载的布局，0 表示子类自己 setContentView
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * 基类加载布局后调用
     */
    protected void initView() {
    }

    /**
     * 下拉刷新时加载第一页
     */
    protected void loadData() {
    }

    /**
     * 加载下一页
     */
    public void loadMore() {
    }

    /**
     * 刷新列表
     */
    protected void onRefresh() {
        loadData();
    }

    /**
     * 找到列表控件并设置下拉刷新与加载更多，重复调用无效
     */
    protected void initListView() {
        if (mRecyclerView != null) {
            return;
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loading = true;
                    BaseActivity.this.onRefresh();
                }
            });
        }
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1) && !loading
                            && listAdapter != null && listAdapter.hasFooter) {
                        loading = true;
                        loadMore();
                    }
                }
            });
        }
    }

    public SwipeRefreshLayout findRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView findRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(BaseRecyclerAdapter<T, ?> adapter) {
        listAdapter = adapter;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 刷新结果：替换列表数据
     */
    public void setData(List<T> list) {
        finishLoading();
        if (listAdapter != null) {
            listAdapter.setData(list);
        }
    }

    /**
     * 下一页结果：追加到列表
     */
    public void addData(List<T> list) {
        finishLoading();
        if (listAdapter != null) {
            listAdapter.addData(list);
        }
    }

    protected void finishLoading() {
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 标题栏：barId 为 TitleIconBar（或含 tb_left、tb_tv、tb_right 的布局），图标为 0 时不显示
     */
    public void initTitleBar(int barId, int leftIcon, int rightIcon, String title) {
        View bar = setupTitleBar(barId, leftIcon, title);
        ImageView right = (ImageView) bar.findViewById(R.id.tb_right);
        if (right != null && rightIcon != 0) {
            right.setImageResource(rightIcon);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    public void initTitleBar(int barId, int leftIcon, int rightIcon, int title) {
        initTitleBar(barId, leftIcon, rightIcon, getString(title));
    }

    public void initTitleBar(int barId, int leftIcon, String rightText, String title) {
        View bar = setupTitleBar(barId, leftIcon, title);
        TextView right = (TextView) bar.findViewById(R.id.tb_right_text);
        if (right != null) {
            right.setText(rightText);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    private View setupTitleBar(int barId, int leftIcon, String title) {
        View bar = findViewById(barId);
        ImmersionBar.setTitleBar(this, bar);
        ImageView left = (ImageView) bar.findViewById(R.id.tb_left);
        if (left != null) {
            if (leftIcon != 0) {
                left.setImageResource(leftIcon);
            }
            left.setOnClickListener(this);
        }
        TextView titleView = (TextView) bar.findViewById(R.id.tb_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
        return bar;
    }

    /**
     * 标题栏左侧按钮关闭界面。关闭放到消息队列里，子类在 super.onClick 之后自己关闭
     * （如 finishActivityWithOk）时以子类为准。
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tb_left) {
            v.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
    }

    public void showInteractingProgressDialog() {
        showInteractingProgressDialog(getString(R.string.bf_loading));
    }

    public void showInteractingProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void dismissInteractingProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 在屏幕底部提示
     */
    public void showBottomMsg(String msg) {
        ToastUtil.show(this, msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 打开界面并带一个字符串参数，对方用 getIntentData 读取
     */
    public void startActivityWithData(Class<?> cls, String data) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(STRING_DATA, data);
        startActivity(intent);
    }

    public String getIntentData(Intent intent) {
        return intent == null ? null : intent.getStringExtra(STRING_DATA);
    }

    public void finishActivity() {
        finish();
    }

    public void finishActivityWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mSlideBackLayout.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        dismissInteractingProgressDialog();
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }
}

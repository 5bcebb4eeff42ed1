package com.garritia.baseframe.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Fragment 基类：加载 getLayoutId() 的布局，再交给 initView(View) 初始化。
 * eventBus 为全局 EventBus，需要接收事件的子类自行 register/unregister。
 */
public abstract class BaseFragment extends Fragment {

    protected EventBus eventBus = EventBus.getDefault();

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewInflated(view);
        initView(view);
        return view;
    }

    /**
     * 布局加载后、initView 之前调用，供基类找到公共控件
     */
    void onViewInflated(View view) {
    }
}

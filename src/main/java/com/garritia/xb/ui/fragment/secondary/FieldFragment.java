package com.garritia.xb.ui.fragment.secondary;

import com.garritia.xb.ui.fragment.MainFragment;

/**
 * 领域模式(fieldMode 为 1)下首页标签显示的页面: 与首页相同的旺才列表
 */
public class FieldFragment extends MainFragment {
}

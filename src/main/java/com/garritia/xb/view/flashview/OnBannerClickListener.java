package com.garritia.xb.view.flashview;

/**
 * 轮播图点击: position 是页序号, obj 是这一页的数据
 */
public interface OnBannerClickListener {
    void onClick(int position, Object obj);
}

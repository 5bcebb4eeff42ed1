/*
 * Factory the banner calls once per page instantiation to get a fresh Holder.
 */
package com.garritia.baseframe.view.bannerview.holder;

/**
 * 为轮播的每一页创建 Holder
 */
public interface CBViewHolderCreator<H extends Holder> {

    H createHolder();
}

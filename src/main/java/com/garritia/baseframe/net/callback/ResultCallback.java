package com.garritia.baseframe.net.callback;

/**
 * 与 ResponseCallback 相同的回调，另一个名字
 */
public abstract class ResultCallback<T> extends ResponseCallback<T> {
}

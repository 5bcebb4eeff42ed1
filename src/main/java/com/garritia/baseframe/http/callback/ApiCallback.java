package com.garritia.baseframe.http.callback;

import com.garritia.baseframe.net.callback.ResponseCallback;

/**
 * 与 ResponseCallback 相同的回调，另一个名字
 */
public abstract class ApiCallback<T> extends ResponseCallback<T> {
}

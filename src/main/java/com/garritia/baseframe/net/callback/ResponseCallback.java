package com.garritia.baseframe.net.callback;

import com.squareup.okhttp.Request;

/**
 * 网络请求回调。T 是响应解析成的类型：请求方从
 * getClass().getGenericSuperclass() 读出 T，把响应体解析后交给 onResponse；
 * 没写泛型参数时 T 为 Object。
 */
public abstract class ResponseCallback<T> {

    /**
     * 请求成功，response 为解析后的响应
     */
    public abstract void onResponse(T response);

    /**
     * 请求失败（网络错误或无法解析）
     */
    public abstract void onError(Request request, Exception e);
}

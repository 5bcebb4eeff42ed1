/*
 * Callback with a single no-argument method, called when a request succeeds.
 */
package com.garritia.xb.utils;

/**
 * 请求成功的回调
 */
public interface RequestCallback {
    void onSuccess();
}

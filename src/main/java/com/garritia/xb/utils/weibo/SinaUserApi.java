/*
 * Fetches a Weibo user's profile with OkHttp and hands back either the raw JSON or an error on the
 * main thread. loadUser builds the query from the app key, the token and the uid, then queues the
 * call. Both callbacks go through deliver, which posts to the main looper and chooses between
 * onComplete and onWeiboException.
 */
package com.garritia.xb.utils.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garritia.xb.api.ApiUrls;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 微博开放接口: 用授权得到的 token 读取微博用户资料, 结果(JSON 原文)在主线程交给 listener
 */
public class SinaUserApi {

    private static final String USERS_SHOW_URL = ApiUrls.atServer("https://api.weibo.com/2/users/show.json");

    /**
     * One client is shared by every instance, so its connection pool is reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public SinaUserApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void loadUser(long uid, final RequestListener listener) {
        // A null token sends an empty access_token parameter instead of failing here.
        HttpUrl url = HttpUrl.parse(USERS_SHOW_URL).newBuilder()
                .addQueryParameter("source", appKey)
                .addQueryParameter("access_token", accessToken == null ? "" : accessToken.getToken())
                .addQueryParameter("uid", String.valueOf(uid))
                .build();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reaches the listener as an exception carrying the
                // IOException's text.
                deliver(listener, null, e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full on OkHttp's background thread; for a non-2xx status it
                // is passed as error text rather than as a result.
                String body = response.body().string();
                deliver(listener, response.isSuccessful() ? body : null, body);
            }
        });
    }

    private void deliver(final RequestListener listener, final String result, final String error) {
        // OkHttp callbacks run off the main thread, so posting here keeps listener code on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null result means failure, so the listener gets either onComplete or
                // onWeiboException, never both.
                if (result != null) {
                    listener.onComplete(result);
                } else {
                    listener.onWeiboException(new WeiboException(error));
                }
            }
        });
    }
}

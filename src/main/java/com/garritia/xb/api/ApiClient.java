/*
 * Sends HTTP requests through one shared OkHttp client and hands the results to a ResponseCallback
 * on the main thread. Each public method only builds a Request.Builder with a query string or a
 * form, JSON or multipart body, and passes it to send, which enqueues the call. On a 2xx reply,
 * send turns the body into an object through parse and responseType, which read the target type
 * from the callback's generic signature. Build failures, transport errors, non-2xx codes and parse
 * exceptions go to onError instead.
 */
package com.garritia.xb.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.xb.bean.AbsResponse;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求: 异步发出, 应答按回调的类型参数(多为 AbsResponse&lt;T&gt;)解析后在主线程交给回调,
 * 失败交给 onError
 */
public class ApiClient {

    /**
     * Media type for the JSON string bodies of postJson, putJson and deleteJson.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every request, so the timeouts below apply to all calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static final Gson gson = new Gson();

    static {
        // Runs once when the class loads, before any request can use the client.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static void get(String url, Map<String, String> params, ResponseCallback callback) {
        send(new Request.Builder().url(withQuery(url, params)).get(), callback);
    }

    /** 通用查询, 参数放在地址上 */
    public static void request(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, params, callback);
    }

    /**
     * Sends DELETE with no body; the parameters go into the query string, as in get.
     */
    public static void delete(String url, Map<String, String> params, ResponseCallback callback) {
        send(new Request.Builder().url(withQuery(url, params)).delete(), callback);
    }

    /**
     * Form-encoded body. Each value goes through String.valueOf, so a null value is sent as the
     * text "null".
     */
    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        send(new Request.Builder().url(url).post(form(params)), callback);
    }

    public static void put(String url, Map<String, String> params, ResponseCallback callback) {
        send(new Request.Builder().url(url).put(form(params)), callback);
    }

    /**
     * Same as post, but takes values of any type, each converted with String.valueOf.
     */
    public static void postAsync(String url, Map<String, Object> params, ResponseCallback callback) {
        send(new Request.Builder().url(url).post(form(params)), callback);
    }

    public static void postJson(String url, String json, ResponseCallback callback) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)), callback);
    }

    public static void putJson(String url, String json, ResponseCallback callback) {
        send(new Request.Builder().url(url).put(RequestBody.create(JSON, json)), callback);
    }

    /**
     * Unlike delete, this sends the JSON string as the request body.
     */
    public static void deleteJson(String url, String json, ResponseCallback callback) {
        send(new Request.Builder().url(url).delete(RequestBody.create(JSON, json)), callback);
    }

    /** 上传一个文件: file.first 是表单字段名 */
    public static void upload(String url, Map<String, String> params, Pair<String, File> file, ResponseCallback callback) {
        // Wraps the single file in a one-element list for uploadFiles.
        uploadFiles(url, params, Collections.singletonList(file), callback);
    }

    /**
     * files must not be null. Each Pair gives the form field name and the file, which is sent
     * under its own file name as octet-stream after all text fields.
     */
    public static void uploadFiles(String url, Map<String, String> params, List<Pair<String, File>> files, ResponseCallback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        for (Pair<String, File> file : files) {
            builder.addFormDataPart(file.first, file.second.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.second));
        }
        send(new Request.Builder().url(url).post(builder.build()), callback);
    }

    private static String withQuery(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An unparseable URL or empty parameters leave the URL unchanged. Otherwise HttpUrl
        // appends and encodes each pair in map order; for example, {page: 2} turns /list into
        // /list?page=2.
        if (parsed == null || params == null || params.isEmpty()) {
            return url;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    private static RequestBody form(Map<String, ?> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // okhttp 不接受没有字段的表单, 这时发空的请求体
        return params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : builder.build();
    }

    private static void send(Request.Builder builder, final ResponseCallback callback) {
        final Request request;
        // Build failures, such as a missing URL, are reported through onError on the main thread
        // instead of being thrown to the caller.
        try {
            request = builder.build();
        } catch (RuntimeException e) {
            deliverError(null, e, callback);
            return;
        }
        // enqueue runs the call on OkHttp's worker threads, so both methods below run off the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(req, e, callback);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full, which also closes it, before the status is checked, so
                // error replies are consumed too.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException that carries the code and URL, such
                    // as "HTTP 404 ..."; the error body is discarded.
                    deliverError(request, new IOException("HTTP " + response.code() + " " + request.urlString()), callback);
                    return;
                }
                final Object result;
                try {
                    // Parsing runs on the worker thread. Gson syntax errors are RuntimeExceptions,
                    // so they reach onError here.
                    result = parse(body, callback);
                } catch (RuntimeException e) {
                    deliverError(request, e, callback);
                    return;
                }
                // Only the finished result moves to the main thread. The callback is checked
                // there, so a null callback still sends and parses the request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts onError to the main looper; request is null when the builder failed before any request
     * existed.
     */
    private static void deliverError(final Request request, final Exception e, final ResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    /**
     * 应答的类型: 回调的类型参数; String 拿到原文; 不带类型参数(或为 Object)的回调拿到 AbsResponse,
     * 其 data 的类型取自回调里接收 AbsResponse&lt;X&gt; 的那个方法(如 handleResponse), 没有则不定类型
     */
    static Object parse(String body, ResponseCallback callback) {
        Type type = responseType(callback);
        // A String target gets the raw body without going through Gson.
        if (type == String.class) {
            return body;
        }
        return gson.fromJson(body, type);
    }

    static Type responseType(ResponseCallback callback) {
        // A null callback still gets a parse target, so the reply is parsed and then dropped.
        if (callback == null) {
            return AbsResponse.class;
        }
        // Uses the runtime class of the callback object. If its superclass is parameterized, for
        // example an anonymous class written with AbsResponse<AdNotice>, that argument is used and
        // Gson fills data as AdNotice.
        Type superType = callback.getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            // Object carries no target information, so the method scan below is tried instead.
            if (arg != Object.class) {
                return arg;
            }
        }
        // getDeclaredMethods sees only methods declared by the callback's own class and returns
        // them in no fixed order, so if several methods match, any one of them may be chosen.
        for (Method method : callback.getClass().getDeclaredMethods()) {
            Type[] params = method.getGenericParameterTypes();
            if (params.length == 1 && params[0] instanceof ParameterizedType
                    && ((ParameterizedType) params[0]).getRawType() == AbsResponse.class) {
                return params[0];
            }
        }
        return AbsResponse.class;
    }
}

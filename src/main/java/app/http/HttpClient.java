/*
 * Runs HTTP requests on OkHttp's asynchronous queue and routes each result back through
 * MessageDispatcher to the callback registered for that request. Each send method takes the next
 * request id, stores the Call and callback under it, enqueues the call and returns the id at once.
 * The OkHttp callback reads the body and posts a success or failure message. onMessage then looks
 * up the callback by id, invokes it and removes both entries. getInstance hands out a lazily
 * created shared instance.
 */
package app.http;

import android.net.Uri;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.capture.MessageDispatcher;

/**
 * 类描述: 封装OkHTTP请求
 */
public class HttpClient implements MessageDispatcher.MessageCallback {

    /** 请求被成功处理。 */
    public final int successType = 1;
    /** 请求失败。 */
    public final int failureType = 2;

    /** 下一个请求的requestId。 */
    public int requestCounter = 0;
    /**
     * Built once in the constructor with 6000-second read and write timeouts; every request from
     * this instance goes through it.
     */
    public OkHttpClient client;
    /**
     * Keyed by request id. An entry is added when a request starts and is removed together with
     * the callback in removeRequest.
     */
    public SparseArray<Call> calls;
    /**
     * onMessage looks callbacks up here by request id, so a request removed before its result
     * arrives gets no callback.
     */
    public SparseArray<Callback> callbacks;

    public HttpClient() {
        client = new OkHttpClient.Builder()
                .readTimeout(6000, TimeUnit.SECONDS)
                .writeTimeout(6000, TimeUnit.SECONDS)
                .build();
        calls = new SparseArray<>();
        callbacks = new SparseArray<>();
    }

    /**
     * volatile lets the unsynchronized first check see a fully built instance. The second check
     * inside the lock stops two threads from both constructing one.
     */
    public static volatile HttpClient instance;
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    @Override
    public void onMessage(int type, int requestId, int unused, Object response) {
        // Success and failure each invoke the callback if it is still registered, then remove the
        // request whether or not a callback was found. Any other type is ignored.
        if (type == successType) {
            Callback callback = callbacks.get(requestId);
            if (callback != null) {
                // The cast holds because sendSuccess and sendFailure post only Strings, which may
                // be null.
                callback.onSuccess(requestId, (String) response);
            }
            removeRequest(requestId);
        } else if (type == failureType) {
            Callback callback = callbacks.get(requestId);
            if (callback != null) {
                callback.onError(requestId, (String) response);
            }
            removeRequest(requestId);
        }
    }

    /**
     * Sends a GET with no body to url. The returned id is the one later passed to the callback.
     */
    public int post(String url, Callback callback) {
        // Resetting before the increment keeps ids within 0 to MAX_VALUE-1. With the counter at
        // MAX_VALUE-1 the id is MAX_VALUE-1; the next call resets the counter to 0 and hands out
        // 0.
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        final int requestId = requestCounter++;

        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        // Both maps are filled before enqueue, so the entries exist by the time any result is
        // dispatched.
        calls.put(requestId, call);
        callbacks.put(requestId, callback);
        // Results reach the callback only through MessageDispatcher and onMessage, never directly from
        // here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // e.getMessage() may be null, in which case the callback receives a null error.
                sendFailure(requestId, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A cancelled call posts nothing, so its callback is never invoked.
                if (!call.isCanceled()) {
                    ResponseBody rb = response.body();
                    String data;
                    try {
                        // A missing body counts as success with an empty string. A read error is
                        // rerouted to onFailure and reported as a failure.
                        data = rb == null ? "" : rb.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    sendSuccess(requestId, data);
                }
            }
        });

        return requestId;
    }

    /**
     * Builds the query in the map's key order, so {a=1, b=2} gives url?a=1&b=2. Values must be
     * Strings and are URL-encoded. A non-null empty map makes deleteCharAt(0) throw.
     */
    public int post(String url, Map params, Callback callback) {
        if (params == null) {
            return post(url, callback);
        }

        StringBuilder sbParams = new StringBuilder();
        Set<String> pis = params.keySet();
        for (String key : pis) {
            // Uri.encode escapes only the value; keys are appended as given.
            sbParams.append("&").append(key).append("=").append(Uri.encode((String) params.get(key)));
        }

        // deleteCharAt(0) drops the leading '&' written by the first iteration.
        return post(url + "?" + sbParams.deleteCharAt(0).toString(), callback);
    }

    public final void sendFailure(int requestId, String error) {
        // Posting with this as the target brings the error back later to onMessage as failureType.
        MessageDispatcher.postMain(this, failureType, requestId, 0, error);
    }

    public final void sendSuccess(int requestId, String json) {
        MessageDispatcher.postMain(this, successType, requestId, 0, json);
    }

    /**
     * 向服务器发送包含 键值对和文件的请求。
     *
     * @param url 目标URL
     * @param params 键值对
     * @param files 文件
     * @param callback HTTP请求回调
     * @return 这个请求的唯一ID。
     */
    public int postFiles(String url, TreeMap params, TreeMap files, Callback callback) {
        // The counter is wrapped here but not advanced; postBody takes the id.
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        // A null url is reported synchronously through callback.onError without touching the maps.
        // The current counter is returned without being incremented, so the next request receives
        // the same id.
        if (url == null) {
            callback.onError(requestCounter, "url == null");
            return requestCounter;
        }

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            // TreeMap iteration adds form parts in sorted key order. Null values are skipped, and
            // a non-String value fails the cast.
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = (String) params.get(key);
                if (value == null) {
                    continue;
                }
                multipartBodyBuilder.addFormDataPart(key, value);
            }
        }

        if (files != null) {
            Set<String> keys = files.keySet();
            for (String key : keys) {
                ArrayList<File> fileList = (ArrayList<File>) files.get(key);
                if (fileList == null) {
                    continue;
                }
                for (File file : fileList) {
                    multipartBodyBuilder.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get("*/*")));
                }
            }
        }

        RequestBody requestBody = multipartBodyBuilder.build();
        return postBody(url, requestBody, callback);
    }

    /**
     * Only the callers wrap the counter; here it is read and incremented.
     */
    public int postBody(String url, final RequestBody requestBody, Callback callback) {
        final int requestId = requestCounter++;
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        calls.put(requestId, call);
        callbacks.put(requestId, callback);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(requestId, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!call.isCanceled()) {
                    ResponseBody rb = response.body();
                    String data;
                    try {
                        data = rb == null ? "" : rb.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    sendSuccess(requestId, data);
                }
            }
        });

        return requestId;
    }

    /**
     * 移除指定ID的请求。
     */
    public final void removeRequest(int requestId) {
        calls.remove(requestId);
        callbacks.remove(requestId);
    }

    public interface Callback {
        /**
         * 请求成功的回调。
         *
         * @param requestId 请求ID
         * @param json 服务器返回的数据
         */
        void onSuccess(int requestId, String json);

        /**
         * 请求失败的回调。
         *
         * @param requestId 请求ID
         * @param error 错误信息
         */
        void onError(int requestId, String error);
    }

}

package app.http;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

import app.message.MessageUtils;
import q6.A_2;
import q6.f_2;
import q6.g_2;
import q6.w_2;
import q6.x_2;
import q6.y_2;
import q6.z_2;

/**
 * 类描述: 封装OkHTTP请求
 */
public class HttpClient implements MessageUtils.MessageListener {

    /** 请求被成功处理。 */
    public final int successType = 1;
    /** 请求失败。 */
    public final int failureType = 2;

    /** 下一个请求的requestId。 */
    public int requestCounter = 0;
    public y_2 client;
    public SparseArray<f_2> calls;
    public SparseArray<Callback> callbacks;

    public HttpClient() {
        // Both builder settings are 6000 seconds, which is 100 minutes.
        client = new y_2.a_2()
                .M(6000, TimeUnit.SECONDS)
                .Y(6000, TimeUnit.SECONDS)
                .b();
        calls = new SparseArray<>();
        callbacks = new SparseArray<>();
    }

    /**
     * volatile makes other threads see a fully built instance under the double-checked lock.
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

    /**
     * Entries are removed after delivery whether or not a callback was registered. Types other
     * than success and failure are ignored.
     */
    @Override
    public void onMessage(int type, int requestId, int unused, Object response) {
        if (type == successType) {
            Callback callback = callbacks.get(requestId);
            if (callback != null) {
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
     * Ids count from 0 and restart at 0 once the counter reaches Integer.MAX_VALUE, so the id is
     * never negative and never MAX_VALUE.
     */
    public int post(String url, Callback callback) {
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        final int requestId = requestCounter++;

        Request request = new Request.Builder().o(url).d().b();
        f_2 call = client.b(request);
        calls.put(requestId, call);
        callbacks.put(requestId, callback);
        // Results reach the callback only through MessageUtils and onMessage, never directly from
        // here.
        call.a(new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                sendFailure(requestId, e.getMessage());
            }

            @Override
            public void onResponse(f_2 call, Response response) throws IOException {
                // A cancelled call reports nothing, and its entries stay in calls and callbacks. A
                // null body counts as an empty string.
                if (!call.isCanceled()) {
                    A_2 rb = response.d();
                    String data = rb == null ? "" : rb.string();
                    sendSuccess(requestId, data);
                }
            }
        });

        return requestId;
    }

    /**
     * Builds the query in the map's key order, so {a=1, b=2} gives url?a=1&b=2. Values must be
     * Strings and are not encoded. A non-null empty map makes deleteCharAt(0) throw.
     */
    public int post(String url, Map params, Callback callback) {
        if (params == null) {
            return post(url, callback);
        }

        StringBuilder sbParams = new StringBuilder();
        Set<String> pis = params.keySet();
        for (String key : pis) {
            sbParams.append("&").append(key).append("=").append((String) params.get(key));
        }

        return post(url + "?" + sbParams.deleteCharAt(0).toString(), callback);
    }

    public final void sendFailure(int requestId, String error) {
        MessageUtils.sendMessage(this, failureType, requestId, 0, error);
    }

    public final void sendSuccess(int requestId, String json) {
        MessageUtils.sendMessage(this, successType, requestId, 0, json);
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
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        // With a null url, onError runs at once with the next id. The counter is not advanced, and
        // nothing is stored.
        if (url == null) {
            callback.onError(requestCounter, "url == null");
            return requestCounter;
        }

        x_2.a_2 multipartBodyBuilder = new x_2.a_2().e(x_2.k);
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = (String) params.get(key);
                // Null values and null file lists are skipped. Each file becomes its own part
                // under the shared key, named after the file.
                if (value == null) {
                    continue;
                }
                multipartBodyBuilder.a(key, value);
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
                    multipartBodyBuilder.b(key, file.getName(), z_2.create(file, w_2.f("*/*")));
                }
            }
        }

        z_2 requestBody = multipartBodyBuilder.d();
        return postBody(url, requestBody, callback);
    }

    /**
     * This method does not wrap the counter. postFiles does that before calling here.
     */
    public int postBody(String url, final z_2 requestBody, Callback callback) {
        final int requestId = requestCounter++;
        Request request = new Request.Builder().o(url).i(requestBody).b();
        f_2 call = client.b(request);
        calls.put(requestId, call);
        callbacks.put(requestId, callback);
        call.a(new g_2() {
            @Override
            public void onFailure(f_2 call, IOException e) {
                sendFailure(requestId, e.getMessage());
            }

            @Override
            public void onResponse(f_2 call, Response response) {
                if (!call.isCanceled()) {
                    A_2 rb = response.d();
                    String data;
                    // A body read error goes to onFailure, so it is reported as a failure, not a
                    // success.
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

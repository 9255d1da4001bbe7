/*
 * Base for a network request: it holds the URL, parser, callback and a mutable form map, and
 * subclasses supply the HTTP method and post params. The form map from getParams is URL-encoded
 * into the body in getParamsEncoding. addMarker stamps the start time on its first call and may
 * record markers; finish later either flushes the marker log on the main thread or logs slow
 * requests. notifyListener routes the outcome to the callback, and the volatile canceled flag can
 * be read from any thread.
 */
package net.rentarex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jonloong.jbase.exception.AppException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.core.Call;
import net.core.Callback;
import net.core.Logger;

/**
 * 实现网络请求的父类,子类必须实现 {@link #getMethod()} {@link #getPostParams()} 方法
 */
public abstract class Request2 {
    /**
     * Null when MarkerLog.enabled was false at construction.
     */
    public final Logger.MarkerLog markerLog;
    /**
     * 此请求url地址
     */
    public final Uri url;
    /**
     * 解析
     */
    public final ResponseParser parser;
    public final Callback callback;
    /**
     * Zero means addMarker has not run yet.
     */
    public long startTime;
    /**
     * 请求体
     */
    public Map params;
    /**
     * 缓存的目录
     */
    public File cacheFile;
    /**
     * Defaults to true, so responses are cached unless setShouldCache(false) is called.
     */
    public boolean shouldCache = true;
    public String contentType;
    public boolean delivered;
    /**
     * Volatile so a cancel written on one thread is seen by isCanceled on another.
     */
    public volatile boolean canceled = false;
    public Call cacheEntry;
    public String tag;

    public Request2(Uri url, ResponseParser parser, Callback callback) {
        this.startTime = 0;
        this.url = url;
        this.parser = parser;
        this.callback = callback;
        // Starts as an empty mutable map, so getBody returns null until entries are added.
        params = new HashMap();
        markerLog = Logger.MarkerLog.enabled ? new Logger.MarkerLog() : null;
    }

    public static Logger.MarkerLog getMarkerLog(Request2 request) {
        return request.markerLog;
    }

    public abstract String getMethod();

    /**
     * 返回post表单参数
     */
    public abstract Map getPostParams();

    /**
     * Only the first call sets startTime; later markers leave it unchanged, so timing measures
     * from the first marker.
     */
    public void addMarker(final String tag) {
        // The start time is read by finish() when marker logging is off
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        if (Logger.MarkerLog.enabled) {
            markerLog.add(tag, Thread.currentThread().getId());
        }
    }

    /**
     * A non-null result wins even if a throwable is also passed; with a null callback the outcome
     * is dropped.
     */
    public void notifyListener(Object result, Throwable throwable) {
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                // If both result and throwable are null, null is not an AppException, so
                // onFailure(null) is called.
                if (throwable instanceof AppException) {
                    callback.onAppException((AppException) throwable);
                } else {
                    callback.onFailure(throwable);
                }
            }
        }
    }

    /**
     * Marker entries and the log flush are tagged with the thread that called finish, even when
     * the work is posted elsewhere.
     */
    public void finish(final String tag) {
        if (Logger.MarkerLog.enabled) {
            final long threadId = Thread.currentThread().getId();
            // Threads without a Looper get null here, which differs from the main looper, so they
            // also post.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // If we finish marking off of the main thread, we need to
                // actually do it on the main thread to ensure correct ordering.
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        getMarkerLog(Request2.this).add(tag, threadId);
                        getMarkerLog(Request2.this).finish(Request2.this.toString());
                    }
                });
                // Returning early means the marker is written later, asynchronously, on the main
                // thread.
                return;
            }
            markerLog.add(tag, threadId);
            markerLog.finish(this.toString());
        } else {
            // If addMarker never ran, startTime is 0, so this is the whole current time in ms and
            // is always logged.
            long requestTime = System.currentTimeMillis() - startTime;
            // Example: start at 1000 and finish at 4000 gives 3000, which is logged; 2999 ms is
            // not.
            if (requestTime >= 3000L) {
                Logger.debug("%d ms: %s", requestTime, this.toString());
            }
        }
    }

    /**
     * 提供缓存文件目录
     */
    public File getCacheFile() {
        return cacheFile;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTag() {
        return tag;
    }

    public final ResponseParser getParser() {
        return parser;
    }

    /**
     * 提交表单
     */
    public byte[] getBody() {
        // Reads getParams, the params field, rather than getPostParams; a null or empty map gives
        // a null body.
        Map params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Every key and value must be a String, or the cast throws ClassCastException. Pairs are
     * URL-encoded and appended in the map's iteration order, and each one is also written to the debug
     * log.
     */
    public static byte[] encodeParameters(Map params, String paramsEncoding) {
        // Example: {a="b c"} in UTF-8 yields "a=b+c&"; the trailing '&' is kept.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                Logger.debug("postParams : %s = %s", entry.getKey(), entry.getValue());
                encodedParams.append(URLEncoder.encode((String) entry.getKey(), paramsEncoding))
                        .append('=')
                        .append(URLEncoder.encode((String) entry.getValue(), paramsEncoding))
                        .append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is rethrown unchecked, with the name in the message.
            throw new RuntimeException(
                    String.format("encoding not supported:%s",
                            paramsEncoding), e);
        }
    }

    public String getBodyContentType() {
        // Example: with the default encoding this gives "application/x-www-form-urlencoded;
        // charset=UTF-8", matching the charset used by getBody.
        return String.format("application/x-www-form-urlencoded; charset=%s",
                getParamsEncoding());
    }

    /**
     * 返回post的表单参数
     */
    public Map getParams() {
        return params;
    }

    /**
     * 编码
     */
    public String getParamsEncoding() {
        // Overriding this changes both the body bytes and the charset in getBodyContentType.
        return "UTF-8";
    }

    public Uri getUrl() {
        return url;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void markDelivered() {
        delivered = true;
    }

    public void setCacheEntry(Call cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /**
     * 服务端返回数据是否保存在本地
     */
    public final void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public final boolean shouldCache() {
        return shouldCache;
    }
}

/*
 * Loads the placement configuration on a background thread and hands the parsed result to a
 * ConfigCallback. start stores the Context weakly along with the options, then runs run() on a new
 * thread. When remoteLoad is set, run also spawns a download thread that fetches, decrypts and
 * writes the config to the external cache file. Meanwhile, the current pass reads whatever the
 * cache already holds and falls back to the bundled mediation.json asset. parseConfig turns the
 * JSON array into Placements keyed by position code, with adapters from AdapterFactory and an
 * optional reserve adapter.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.signature.Crypto;

public class ConfigLoader implements Runnable {
    /**
     * Set through MediationLog.setBaseUrl; it must hold its value before AdApiEndpoints.adUrl is
     * first read.
     */
    public static String baseUrl;
    /**
     * Name of the cached file in the external cache directory; downloadConfig and loadFromLocal
     * read it on each call.
     */
    public static String configFileName = "mediation.dat";
    /**
     * Weak so the loader does not keep the Context alive; run and the download thread each
     * re-check it for null.
     */
    public WeakReference contextRef;
    public ConfigCallback listener;
    public boolean remoteLoad;
    public boolean includeReserve;
    public String appId;

    /**
     * Blocking call, run on its own thread from run(). Any exception from network, JSON,
     * decryption or file writing is caught and logged, and nothing is reported to the listener.
     */
    public final void downloadConfig(Context context, String appId) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor is added only in debug mode, at BASIC level, which logs request and
        // response lines.
        if (MediationLog.isDebugEnabled()) {

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            builder.addInterceptor(logging);
        }
        // Connect, read and write each have a 5-second limit.
        OkHttpClient okHttpClient = builder
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true).build();
        // For appId "abc" the URL is adUrl + "abc/" + the identifier returned by
        // AppInfo.getIdentifier.
        Request request = new Request.Builder()
                .url(AdApiEndpoints.adUrl + appId + "/" + info.AppInfo.getIdentifier(context))
                .get().build();

        Call call = okHttpClient.newCall(request);
        // try-with-resources closes the response on every path, releasing the connection.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    String bodyString = body.string();
                    JSONObject jObject = new JSONObject(bodyString);
                    int status = jObject.getInt("status");
                    // Only status 0 is written; other statuses and unsuccessful HTTP responses
                    // leave the cache file alone.
                    if (status == 0) {
                        // The data field is decrypted and trimmed before being written as UTF-8.
                        String data = Crypto.decryptString(jObject.getString("data")).trim();
                        // Same path that loadFromLocal reads; opening a FileOutputStream replaces
                        // the previous contents.
                        File configFile = new File(context.getExternalCacheDir(), configFileName);
                        try (FileOutputStream fos = new FileOutputStream(configFile)) {
                            fos.write(data.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MediationLog.logErrorWithCause(e, "download configuration failure");
        }
    }

    /**
     * Returns immediately; the listener is later called on the worker thread, not the caller's
     * thread.
     */
    public void start(Context context, String appId, boolean remoteLoad, boolean includeReserve, ConfigCallback listener) {
        contextRef = new WeakReference<>(context);
        this.appId = appId;
        this.listener = listener;
        this.remoteLoad = remoteLoad;
        this.includeReserve = includeReserve;

        new Thread(this).start();
    }

    /**
     * Returns null if the asset is missing or cannot be read.
     */
    public final String loadFromAssets(Context context) {
        MediationLog.logDebug("load configuration from assets.");
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open("mediation.json");
            return readStream(is);
        } catch (IOException e) {
            MediationLog.logWarningWithCause(e, "load configuration form assets failure.");
        }
        return null;
    }

    /**
     * Returns null when the cached file is absent or unreadable, which makes run fall back to
     * assets.
     */
    public final String loadFromLocal(Context context) {
        MediationLog.logDebug("load configuration from local.");
        File configFile = new File(context.getExternalCacheDir(), configFileName);
        if (!configFile.exists()) {
            MediationLog.logWarning("configuration file is not exists.");
            return null;
        } else if (!configFile.canRead()) {
            MediationLog.logWarning("configuration file can not read.");
            return null;
        } else {
            try {
                // readStream closes this stream in its finally block.
                FileInputStream fis = new FileInputStream(configFile);
                return readStream(fis);
            } catch (IOException e) {
                MediationLog.logWarningWithCause(e, "load configuration form local failure.");
            }
            return null;
        }
    }

    /**
     * placements is null when the Context was collected or there was no content to parse.
     */
    public final void notifyListener(Context context, Map placements) {
        if (listener != null) {
            listener.onConfigLoaded(context, placements);
        }
    }

    /**
     * Returns null for null or empty content, but an empty map when the top-level JSON array
     * cannot be parsed.
     */
    public final Map parseConfig(String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<String, Placement> placements = new HashMap<>();
        try {
            JSONArray array = new JSONArray(content);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject placementObject = array.optJSONObject(i);
                String positionCode = placementObject.optString("position_code");
                int id = placementObject.optInt("id");
                String name = placementObject.optString("name");
                Placement placement = new Placement(id, name, positionCode);
                // The opt getters default position_code to "" and id to 0; a missing ads array
                // gives null adapters.
                List<AdAdapter> adapters = parseAdapters(positionCode, placementObject.optJSONArray("ads"));
                placement.setAdapters(adapters);
                // A repeated position_code replaces the earlier placement.
                placements.put(positionCode, placement);
            }
        } catch (JSONException e) {
            MediationLog.logWarningWithCause(e, "parse configuration error");
        }
        return placements;
    }

    /**
     * Builds adapters in array order; returns null when the placement has no ads array.
     */
    public final List<AdAdapter> parseAdapters(String positionCode, JSONArray arrayAds) {
        if (arrayAds == null) {
            return null;
        }
        List<AdAdapter> adapters = new ArrayList<>();
        // Declared outside the loop so the reserve adapter below reuses the params of the last
        // entry that had params.
        Map<String, Object> extras = null;
        int size = arrayAds.length();
        // Likewise keeps the type of the last entry, whether or not it had params.
        String adType = null;
        for (int i = 0; i < size; i++) {
            JSONObject adObject = arrayAds.optJSONObject(i);
            int platformId = adObject.optInt("platform");
            adType = adObject.optString("type");
            JSONObject params = adObject.optJSONObject("params");
            // Entries without a params object are skipped, and no adapter is created for them.
            if (params != null) {
                extras = new HashMap<>();
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extras.put(key, params.opt(key));
                }
                // Cached per position, platform and type, so a reparse returns the same instance
                // and overwrites its extras.
                AdAdapter adapter = AdapterFactory.createAdapter(positionCode, platformId, adType);
                if (adapter != null) {
                    adapter.setExtras(extras);
                    MediationLog.logInfo("position:" + positionCode + ", adapter:" + adapter + ", " + adapter.getUnitId());
                    adapters.add(adapter);
                } else {
                    MediationLog.logError("no adapter found for <%d, %s>", platformId, adType);
                }
            }
        }
        // optString returns "" for a missing type, so adType is non-null once any entry is read,
        // and an empty ads array adds no reserve. Example: two banner entries for platforms 104
        // and 106 with includeReserve true yield three adapters, the last built for platform 122
        // with the 106 entry's params.
        if (includeReserve && adType != null) {
            AdAdapter reserveAdapter = AdapterFactory.createAdapter(positionCode, 122, adType);
            if (reserveAdapter != null) {
                // extras is still null if no entry had params; setExtras then just clears the map.
                reserveAdapter.setExtras(extras);
                adapters.add(reserveAdapter);
            }
        }
        return adapters;
    }

    /**
     * Reads in 256 KiB chunks until end of stream and decodes all bytes as UTF-8 at once, so
     * multi-byte characters split across chunks stay intact.
     */
    public final String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[256 * 1024];
        int bytesRead;
        try {
            while ((bytesRead = stream.read(buffer)) != -1) {
                content.write(buffer, 0, bytesRead);
            }
        } finally {
            stream.close();
        }
        return new String(content.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void run() {
        // The Context may have been collected since start; the listener then gets (null, null).
        Context context = (Context) contextRef.get();
        if (context == null) {
            notifyListener(null, null);
            return;
        }
        String config = null;
        // With remoteLoad false, neither the download nor the cache file is used, only the assets.
        if (remoteLoad) {
            // Refresh the cached configuration in the background; the current load uses what is on disk
            new Thread() {

                @Override
                public void run() {
                    // Fetched again because this thread may run after the Context is gone.
                    Context context = (Context) contextRef.get();
                    if (context == null) {
                        return;
                    }
                    downloadConfig(context, appId);
                } // End run.
            }.start();

            config = loadFromLocal(context);
        }
        if (config == null) {
            config = loadFromAssets(context);
        }
        // parseConfig may return null or an empty map, and both reach the listener.
        notifyListener(context, parseConfig(config));
    }

    public interface ConfigCallback {
        /**
         * 初始化结果通知
         *
         * @param map 可能为 null
         */
        void onConfigLoaded(Context context, Map map);
    }
}

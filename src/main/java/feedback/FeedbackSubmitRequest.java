/*
 * Creates a new feedback through a multipart post that carries app and device details, optional
 * images and an optional log file, then turns the reply into a CaptureRecord for the listener.
 * submit stores the content and category in fields because onData needs them to build the record,
 * so each instance should carry one submission at a time. A failed request or a bad reply reaches
 * the listener as null. On success the listener is called first, then AppInfo is told that
 * feedback was sent.
 */
package feedback;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import info.AppInfo;
import app.http.MapFileRequest;
import app.model.CaptureRecord;

/**
 * Create a new feedback.
 */
public class FeedbackSubmitRequest extends MapFileRequest {
    public FeedbackListener listener;
    public int category;
    public String content;

    @Override
    public void onData(int requestId, String result) {
        try {
            JSONObject object = new JSONObject(result);
            String id = object.getString("id");
            // update_time is in seconds. When it is missing, the current time in seconds is used.
            // The value goes into CaptureRecord without scaling.
            long timestamp = object.optLong("update_time", System.currentTimeMillis() / 1000);
            CaptureRecord record = new CaptureRecord(id, content, timestamp, category);
            if (listener != null) {
                listener.onResult(record);
            }

            AppInfo.getInstance().notifyFeedbackSent();
        } catch (Exception e) {
            // A non-JSON body or a missing "id" lands here, and the listener then receives null.
            onFailure(requestId, e.getMessage());
        }
    }

    @Override
    public void onFailure(int requestId, String reason) {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    /**
     * Submit feedback request.
     *
     * @param category the feedback category id.
     * @param content the feedback content.
     * @param contact the contact information.
     * @param bitmaps the feedback attached photos; can be null.
     * @param logFile the feedback attached log file; can be null.
     */
    public void submit(int category, String content, String contact, ArrayList bitmaps, File logFile) {
        AppInfo appInfo = AppInfo.getInstance();
        TreeMap extraMap = new TreeMap();
        extraMap.put("channel", appInfo.getChannel());
        // The SDK level is turned into a String because buildExtraInfo casts every entry value to
        // String.
        extraMap.put("sdk_int", "" + Build.VERSION.SDK_INT);
        extraMap.put("brand", Build.BRAND);
        extraMap.put("model", Build.MODEL);
        this.content = content;
        // Kept for onData, which runs once the response arrives and builds the record from these
        // values.
        this.category = category;

        TreeMap params = new TreeMap();
        params.put("version_code", "" + appInfo.getVersionCode());
        params.put("version_name", appInfo.getVersionName());
        params.put("language", appInfo.getLanguage());
        params.put("category", "" + category);
        params.put("content", content);
        params.put("contact", contact);
        // Device details travel as JSON text inside a single form field, not as separate
        // parameters.
        params.put("extra_info", buildExtraInfo(extraMap));

        TreeMap files = new TreeMap();
        if (bitmaps != null) {
            // The caller's list goes in as is under "image". With null bitmaps no image part is
            // sent.
            files.put("image", bitmaps);
        }

        // The log is attached only if the file exists, and has_log tells the server whether to
        // expect a "log" part.
        if (logFile != null && logFile.exists()) {
            params.put("has_log", "1");
            ArrayList logFiles = new ArrayList();
            logFiles.add(logFile);
            files.put("log", logFiles);
        } else {
            params.put("has_log", "0");
        }

        postWithFiles("/v1.0/feedback/create_feed/", params, files);
    }

    /**
     * Builds flat JSON object text by hand. Because the map is a TreeMap, keys come out sorted, so
     * brand X and model Y give {"brand":"X","model":"Y"}. An empty map gives "{}".
     */
    public final String buildExtraInfo(TreeMap map) {
        Iterator iterator = map.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('{');
        while (true) {
            Map.Entry<String, String> e = (Map.Entry<String, String>) iterator.next();
            String key = e.getKey();
            String value = e.getValue();
            sb.append("\"");
            sb.append(key);
            sb.append("\"");
            sb.append(":");
            sb.append("\"");
            sb.append(value);
            sb.append("\"");
            // A comma is added only when another entry follows, so the text never has a trailing
            // comma.
            if (!iterator.hasNext()) {
                return sb.append('}').toString();
            }
            sb.append(",");
        }
    }

    /**
     * Set callback listener for the feedback submission.
     *
     * @param listener the callback listener.
     */
    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }
}

/*
 * Polls the detail endpoint for one feed id every 15 seconds while started, and turns each JSON
 * response into a list of Session items that it hands to the listener. start drops any pending
 * refreshTask and posts it at once; refreshTask sends a request and then reschedules itself, so a
 * single chain runs until stop removes it. Responses flow through onData to parseDetail to
 * addMessage. A failed request or an unparseable body reaches the listener as null.
 */
package feedback;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.MapRequest;
import app.model.Session;

/**
 * Retrieve detail information of a feedback.
 */
public class FeedbackDetailPoller extends MapRequest {
    /**
     * Delay in milliseconds, as postDelayed expects.
     */
    private static final int REFRESH_INTERVAL = 15000;

    public FeedbackListener listener;
    public String feedId;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the poller, so every
     * refresh and request start runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestDetail();
            // Rescheduling happens right after sending, so the interval is counted from each send,
            // not from when its response arrives.
            handler.postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    };

    public FeedbackDetailPoller(String feedId) {
        this.feedId = feedId;
    }

    private void requestDetail() {
        TreeMap params = new TreeMap();
        params.put("feed_id", feedId);
        postWithParams("/v1.0/feedback/detail/", params);
    }

    @Override
    public void onFailure(int requestId, String reason) {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public void onData(int requestId, String result) {
        ArrayList items = parseDetail(result);
        if (listener != null) {
            // A parse failure goes through onFailure, so the listener receives null. Nothing
            // happens when no listener is set.
            if (items == null) {
                onFailure(requestId, "");
                return;
            }
            listener.onResult(items);
        }
    }

    public final void addMessage(String content, long time, int from, int type, ArrayList recs) {
        // Server times are in seconds and Session timestamps in milliseconds, so a time of 12
        // becomes 12000.
        Session item = new Session(content, time * 1000, from, type);
        // Status 3 is the value AppendFeedRequest sets once a sent item is confirmed.
        item.setStatus(3);
        recs.add(item);
    }

    /**
     * Returns null on an empty body or on any JSON error, including one entry missing "time" or
     * "type". One bad entry therefore discards the whole response instead of giving a partial
     * list.
     */
    public final ArrayList parseDetail(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray list = object.getJSONArray("list");
            ArrayList recs = new ArrayList();
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                JSONArray imageArray = object.optJSONArray("image");
                String contentString = object.optString("content");
                long time = object.getLong("time");
                // The entry's "type" field becomes the sender argument; the message kind is chosen
                // below from whether images are present.
                int from = object.getInt("type");
                // 32 marks an image message, 16 a text message
                if (imageArray != null && imageArray.length() != 0) {
                    // An entry with two images and content "hi" yields three items that share one
                    // time: two image items, then one text item. Without images, a text item is
                    // added even when content is empty.
                    for (int j = 0; j < imageArray.length(); j++) {
                        addMessage(imageArray.getString(j), time, from, 32, recs);
                    }
                    if (!TextUtils.isEmpty(contentString)) {
                        addMessage(contentString, time, from, 16, recs);
                    }
                } else {
                    addMessage(contentString, time, from, 16, recs);
                }
            }

            return recs;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Set callback listener.
     *
     * @param listener the callback listener.
     */
    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Stop refreshing timer.
     */
    public void stop() {
        // Clearing the listener means a request already in flight still completes, but onData and
        // onFailure then discard its result.
        listener = null;
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Start refreshing timer.
     */
    public void start() {
        // Removing first keeps a second start call from running two refresh chains at once.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }
}

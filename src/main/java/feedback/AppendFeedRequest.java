package feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

import app.http.MapFileRequest;
import app.model.Session;

/**
 * Append an image or text to a feedback item.
 */
public class AppendFeedRequest extends MapFileRequest {
    public FeedbackListener listener;
    public String feedId;
    /**
     * Maps each request id to the item waiting for that request's response.
     */
    public HashMap pendingMessages;

    public AppendFeedRequest(String feedId) {
        this.feedId = feedId;
        this.pendingMessages = new HashMap();
    }

    @Override
    public void onData(int requestId, String result) {
        // Removing the item first means an unknown or already handled id is ignored.
        Session item = (Session) pendingMessages.remove(Integer.valueOf(requestId));
        if (item == null) {
            return;
        }

        try {
            JSONObject object = new JSONObject(result);
            long time = object.getLong("time");
            item.setStatus(3);
            // Seconds become milliseconds.
            item.setTimestamp(time * 1000);
            if (listener != null) {
                listener.onResult(item);
            }
        } catch (Exception e) {
            // The item is put back so that onFailure can find it and mark it failed.
            pendingMessages.put(requestId, item);
            onFailure(requestId, e.getMessage());
        }
    }

    @Override
    public void onFailure(int requestId, String reason) {
        Session item = (Session) pendingMessages.remove(Integer.valueOf(requestId));
        if (item == null) {
            return;
        }

        // Status 2 marks a failed send. The listener gets the item on both success and
        // failure.
        item.setStatus(2);
        if (listener != null) {
            listener.onResult(item);
        }
    }

    /**
     * Add an image to the feedback item.
     *
     * @param file the image file to append.
     * @return a session item instance.
     */
    public Session appendImage(File file) {
        // No request is made and null is returned when the file is missing.
        if (file == null || !file.exists()) {
            return null;
        }

        TreeMap params = new TreeMap();
        params.put("feed_id", feedId);

        // 32 marks an image message; state 1 means the item is being sent
        Session item = new Session(file.getAbsolutePath(), System.currentTimeMillis(),
                1, 32);
        item.setStatus(1);

        TreeMap files = new TreeMap();
        ArrayList bitmaps = new ArrayList(1);
        bitmaps.add(file);
        files.put("image", bitmaps);

        postWithFiles("/v1.0/feedback/append_feed/", params, files);
        // requestId is read right after the post, so it is the id of this request.
        pendingMessages.put(requestId, item);

        return item;
    }

    /**
     * Add a text to the feedback item.
     *
     * @param text the text to append.
     * @return a session item instance.
     */
    public Session appendText(String text) {
        // 16 marks a text message; state 1 means the item is being sent
        Session item = new Session(text, System.currentTimeMillis(), 1, 16);
        item.setStatus(1);

        TreeMap params = new TreeMap();
        params.put("feed_id", feedId);
        params.put("content", text);

        // Text-only append, so no files are attached.
        postWithFiles("/v1.0/feedback/append_feed/", params, null);
        pendingMessages.put(requestId, item);

        return item;
    }

    /**
     * Set callback listener.
     *
     * @param listener the callback listener.
     */
    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }
}

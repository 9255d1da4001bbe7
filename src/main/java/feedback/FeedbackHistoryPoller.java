package feedback;

import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.MapRequest;
import app.model.CaptureRecord;

/**
 * Retrieve history feedbacks.
 */
public class FeedbackHistoryPoller extends MapRequest {
    /**
     * 15 seconds, in milliseconds.
     */
    private static final int REFRESH_INTERVAL = 15000;

    public ArrayList listeners;
    public ArrayList items;
    public Handler handler = new Handler();
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestHistory();
            // The task reschedules itself, so it requests every 15 s until clearAndStop removes
            // it.
            handler.postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    };

    public FeedbackHistoryPoller() {
        items = new ArrayList();
        listeners = new ArrayList();
    }

    @Override
    public void onData(int requestId, String result) {
        // Listeners are told only after a successful parse; on failure the previous items stay as
        // they are.
        if (parseHistory(result)) {
            notifyListeners();
        }
    }

    @Override
    public void onFailure(int requestId, String reason) {
    }

    /**
     * Add a callback listener.
     *
     * @param listener the callback listener to add.
     */
    public void addListener(FeedbackListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove the given callback listener.
     *
     * @param listener the callback listener to remove.
     */
    public void removeListener(FeedbackListener listener) {
        listeners.remove(listener);
    }

    /**
     * Get the item count of the history feedback.
     *
     * @return the item count of the history feedback.
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Get a feedback record of the given index.
     *
     * @param index the index of the feedback record.
     * @return a feedback record.
     */
    public CaptureRecord getItem(int index) {
        return (CaptureRecord) items.get(index);
    }

    public final void requestHistory() {
        postWithParams("/v1.0/feedback/history/", null);
    }

    public final void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            FeedbackListener listener = (FeedbackListener) listeners.get(i);
            if (listener != null) {
                // Listeners receive the item count, not the list.
                listener.onResult(items.size());
            }
        }
    }

    public final boolean parseHistory(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray list = object.getJSONArray("list");
            // Entries are collected in a temporary list, so one malformed entry fails the whole
            // response and leaves items unchanged.
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < list.length(); i++) {
                object = list.getJSONObject(i);
                String summary = object.optString("last_reply");
                String id = object.getString("id");
                // Seconds become milliseconds, e.g. 5 becomes 5000.
                long updateTime = object.getLong("update_time") * 1000L;
                int category = object.getInt("category");
                CaptureRecord record = new CaptureRecord(id, summary, updateTime, category);
                arrayList.add(record);
            }

            items.clear();
            items.addAll(arrayList);
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Clear callback listeners and stop refreshing timer.
     */
    public void clearAndStop() {
        // Clearing the listeners means a response still in flight notifies no one.
        listeners.clear();
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Start refreshing timer.
     */
    public void start() {
        // Removing first means repeated calls to start never run two polling loops.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }
}

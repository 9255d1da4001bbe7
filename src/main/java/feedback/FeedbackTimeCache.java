/*
 * Remembers, for each feedback id, the latest item timestamp seen, so history records with newer
 * activity can be flagged as updated. A single lazily created instance loads a "timeMap" file from
 * app storage on the MessageDispatcher worker. recordTime only ever raises a stored time and then
 * posts a save. isUpdated compares a record's timestamp with the stored one. The file holds
 * id:time pairs separated by commas. recordTime ignores calls made before loading finishes.
 */
package feedback;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import info.AppInfo;
import app.capture.MessageDispatcher;
import util.FileUtils;
import app.model.CaptureRecord;

/**
 * Save latest time of feedback detail list.
 */
public class FeedbackTimeCache implements MessageDispatcher.MessageCallback {
    public final int MSG_LOAD = 1;
    public final int MSG_SAVE = 2;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile FeedbackTimeCache instance;
    /**
     * Holds the result of the last isUpdated call; recordTime resets it to false.
     */
    public boolean changed;
    public HashMap timeMap;
    public AtomicBoolean loaded;

    public FeedbackTimeCache() {
        loaded = new AtomicBoolean(false);
        // Loading goes through the MessageDispatcher worker; until it finishes, loaded stays false and recordTime
        // ignores calls.
        MessageDispatcher.postWorker(this, MSG_LOAD);
    }

    public static FeedbackTimeCache getInstance() {
        if (instance == null) {
            synchronized (FeedbackTimeCache.class) {
                if (instance == null) {
                    instance = new FeedbackTimeCache();
                }
            }
        }
        return instance;
    }

    @Override
    public void onMessage(int msg, int arg1, int arg2, Object obj) {
        if (msg == MSG_LOAD) {
            File file = new File(AppInfo.getInstance().getStorageDir(), "timeMap");
            if (file.exists()) {
                String string = FileUtils.readString(file);
                if (!TextUtils.isEmpty(string)) {
                    // "a:1500,b:2000" gives {a=1500, b=2000}. A piece without exactly one colon is
                    // skipped, and a bad number is logged and skipped.
                    String[] pairs = string.split(",");
                    if (pairs.length != 0) {
                        // The map is created only when the file has content; an empty file leaves
                        // it as it was.
                        timeMap = new HashMap();
                        for (String item : pairs) {
                            String[] pair = item.split(":");
                            if (pair.length == 2) {
                                try {
                                    timeMap.put(pair[0], Long.parseLong(pair[1]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                timeMap = null;
            }

            // Set even when the file is missing or empty, so recordTime can then create the map
            // itself.
            loaded.set(true);
        } else if (msg == MSG_SAVE) {
            // Locks the same class monitor as recordTime, so the map is not changed while it is
            // being serialized.
            synchronized (FeedbackTimeCache.class) {
                Iterator iterator = timeMap.entrySet().iterator();
                // An empty map writes nothing and leaves the old file in place.
                if (iterator.hasNext()) {
                    StringBuilder sb = new StringBuilder();
                    for (;;) {
                        Map.Entry<String, Long> e = (Map.Entry<String, Long>) iterator.next();
                        String key = e.getKey();
                        Long value = e.getValue();
                        sb.append(key);
                        sb.append(":");
                        sb.append(value);
                        if (!iterator.hasNext()) {
                            break;
                        }

                        sb.append(",");
                    }

                    File file = new File(AppInfo.getInstance().getStorageDir(), "timeMap");
                    FileUtils.writeString(sb.toString(), file, false);
                }
            }
        }
    }

    /**
     * Return if the feedback record was updated.
     *
     * @param record the feedback record.
     * @return true if the feedback record was updated.
     */
    public boolean isUpdated(CaptureRecord record) {
        // With no map loaded or recorded yet, every record counts as updated.
        if (timeMap == null) {
            return true;
        }

        changed = isNewer(record);
        return changed;
    }

    public final boolean isNewer(CaptureRecord record) {
        // The lookup key is getId(), which must equal the id given to recordTime for a match.
        Long value = (Long) timeMap.get(record.getId());
        // Only a strictly later time counts: with 2000 stored, a record at 2000 is not newer but
        // one at 2001 is.
        return value == null || record.getTimestamp() > value;
    }

    /**
     * Save feedback record time.
     *
     * @param id the unique id of the feedback record.
     * @param timestamp the time of the feedback record.
     */
    public void recordTime(String id, long timestamp) {
        // A null or empty id is ignored before anything else, so it also leaves changed as it was.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        changed = false;

        if (!loaded.get()) {
            return;
        }
        synchronized (FeedbackTimeCache.class) {
            if (timeMap == null) {
                timeMap = new HashMap();
            }
            Long value = (Long)timeMap.get(id);
            // Stored times only increase, and a save is posted only on a real change, so repeating
            // the same time causes no write.
            if (value == null || timestamp > value) {
                timeMap.put(id, timestamp);
                MessageDispatcher.postWorker(this, MSG_SAVE);
            }
        }
    }
}

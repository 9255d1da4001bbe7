package feedback;

import java.io.File;
import java.util.ArrayList;

import app.model.Session;

/**
 * Cache and manage a feedback item.
 */
public class FeedbackSession implements FeedbackListener {
    public FeedbackListener listener;
    /**
     * allItems holds the server list followed by the local items in pendingItems that are still
     * waiting for a response.
     */
    public final ArrayList allItems;
    public ArrayList pendingItems;
    public AppendFeedRequest appendRequest;
    public FeedbackDetailPoller detailPoller;
    public String feedId;

    public FeedbackSession(String feedId) {
        this.feedId = feedId;
        allItems = new ArrayList();
        pendingItems = new ArrayList();
        detailPoller = new FeedbackDetailPoller(feedId);
        detailPoller.setListener(this);
    }

    @Override
    public void onResult(Object o) {
        // A null value from a failed poll is ignored by setItems.
        setItems((ArrayList) o);
    }

    public final void addItem(Session item) {
        // appendImage returns null for a missing file, and then nothing is added.
        if (item == null) {
            return;
        }

        allItems.add(item);
        pendingItems.add(item);
        notifyAdded();
    }

    /**
     * Get the item count of the feedback.
     *
     * @return the item count of the feedback.
     */
    public int getSize() {
        return allItems.size();
    }

    /**
     * Get a session item of the feedback record of the given index.
     *
     * @param index the index of the session item.
     * @return a session item.
     */
    public Session getItem(int index) {
        return (Session)allItems.get(index);
    }

    public final void notifyRemoved() {
        if (listener != null) {
            listener.onResult(-1);
        }
    }

    public final void notifyAdded() {
        if (listener != null) {
            // This passes the index of the new last item, e.g. 2 when the size is 3.
            listener.onResult(getSize() - 1);
        }
    }

    /**
     * Set feedback item list; called from FeedbackDetailPoller callback.
     *
     * @param items the item list.
     */
    public void setItems(ArrayList items) {
        if (items == null) {
            return;
        }

        // Pending items go after the server items, so unsent messages stay at the end after every
        // refresh.
        synchronized (allItems) {
            allItems.clear();
            allItems.addAll(items);
            allItems.addAll(pendingItems);
        }

        // The recorded time comes from the last entry, which is a pending item whenever any
        // remain.
        if (allItems.size() > 0) {
            FeedbackTimeCache.getInstance().recordTime(feedId,
                    ((Session)allItems.get(allItems.size() - 1)).getTimestamp());
        }
        // -1 is sent rather than an index because the whole list was replaced.
        notifyRemoved();
    }

    /**
     * Close current feedback.
     */
    public void close() {
        // detailPoller.stop also clears its own listener, so late responses are dropped.
        this.listener = null;
        detailPoller.stop();
    }

    /**
     * Refresh the feedback item list.
     */
    public void refresh() {
        detailPoller.start();
    }

    /**
     * Add an image to the feedback item.
     *
     * @param file the image file to add.
     */
    public void addImage(File file) {
        ensureAppendRequest();
        Session item = appendRequest.appendImage(file);
        addItem(item);
    }

    /**
     * Add a text to the feedback item.
     *
     * @param text the text to add.
     */
    public void addText(String text) {
        ensureAppendRequest();
        Session item = appendRequest.appendText(text);
        addItem(item);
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
     * Created once per session and reused for every append.
     */
    public final void ensureAppendRequest() {
        if (appendRequest == null) {
            appendRequest = new AppendFeedRequest(feedId);
            appendRequest.setListener(new FeedbackListener() {
                @Override
                public void onResult(Object o) {
                    onItemSent((Session)o);
                }

                public void onItemSent(Session item) {
                    // The item leaves pendingItems after both success and failure. It stays in
                    // allItems only until the next poll replaces the list.
                    pendingItems.remove(item);
                    notifyRemoved();
                    if (allItems.size() > 0) {
                        FeedbackTimeCache.getInstance().recordTime(feedId,
                                ((Session) allItems.get(allItems.size() - 1)).getTimestamp());
                    }
                }
            });
        }
    }
}

/*
 * Keeps the app's list of recorded videos in memory, mirrors it in an ObjectBox box, and tells
 * listeners when it changes. start posts a load to the worker thread, which either scans the video
 * folders on the first run or reads the database on later runs. The worker then sorts the items
 * newest first and hands back to the main thread, which sets ready and notifies listeners.
 * Database and file work for adds, updates and removals runs in onMessage on the worker thread; a
 * newly added item enters the list, and storage warnings appear, on the main thread. One shared
 * instance comes from getInstance.
 */
package app.capture;

import app.res.BoxStoreProvider;
import app.res.StringResources;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.NonNull;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.ui.activity.MediaResultV2Activity;
import com.solvavan.screenshot.vo.Video;
import com.solvavan.screenshot.vo.Video_;

import io.objectbox.exception.DbFullException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.objectbox.Box;
import util.AppUtils;
import util.FileUtils;
import util.PreferenceUtils;

public class VideoListManager implements MessageDispatcher.MessageCallback{
    /**
     * Message codes passed as msgid to MessageDispatcher and switched on in onMessage, where each
     * case's comment names the thread it runs on.
     */
    public final int MSG_LOAD = 1;
    public final int MSG_LOADED = 2;
    public final int MSG_ADD = 3;
    public final int MSG_UPDATE = 4;
    public final int MSG_REMOVE = 5;
    public final int MSG_INSERT = 6;
    public final int MSG_STORAGE_LOW = 9;

    /**
     * ObjectBox storage for Video rows; before each put, any row with the same path, compared
     * without regard to case, is removed.
     */
    public final Box<Video> videoDao = BoxStoreProvider.getInstance().boxFor(Video.class);

    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Newest-first list shown to listeners. It is filled on the worker during load, then changed
     * by the main thread and by the remove methods, and some of these changes lock on it.
     */
    public final ArrayList<VideoItem> videos = new ArrayList<>();
    public final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set on the main thread once the first load finishes; registerListener uses it to decide
     * whether to call a new listener at once.
     */
    public boolean ready;
    /**
     * Paths whose load has already been delayed once; created on first use by loadVideo.
     */
    public HashSet<String> pendingPaths;

    public interface ChangeListener {
        void onChange();
    }

    /**
     * Wraps one Video row with cached display strings; equality is by path, and ordering is by
     * file modification time.
     */
    public class VideoItem implements Comparable{
        public Video video;
        public String displayName;
        public String durationText;
        public String fileSize;

        /**
         * Builds a new Video from a file on disk; for a missing file, video stays null, which
         * callers test. The name drops only the last extension, so "clip.v1.mp4" gives "clip.v1",
         * and ".hidden" keeps its name because pos is 0. The frame path is the frames directory
         * plus that name and ".fram".
         */
        public VideoItem(@NonNull String videoPath) {
            File file = new File(videoPath);
            if(file.exists()) {
                String name = file.getName();
                int pos = name.lastIndexOf(".");
                if(pos > 0) {
                    name = name.substring(0, pos);
                }
                video = new Video();
                video.name = name;
                video.framPath = ScreenshotApp.getFramesDir() + "/" + video.name + ".fram";
                video.duration = readDuration(videoPath);
                video.path = videoPath;
                video.size = file.length();
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VideoItem that = (VideoItem) o;
            return video.path != null && video.path.equals(that.video.path);
        }

        @NonNull
        @Override
        public String toString() {
            return video.path;
        }

        @Override
        public int compareTo(Object o) {
            if(o instanceof VideoItem) {
                File otherFile = new File(((VideoItem) o).video.path);
                File thisFile = new File(video.path);
                return Long.compare(otherFile.lastModified(), thisFile.lastModified());
            }
            return 1;
        }

        public String getName() {
            if(displayName == null) {
                displayName = video.name;
            }
            return displayName;
        }

        public String getPath() {
            return video.path;
        }

        public VideoItem(Video video) {
            this.video = video;
        }

        /**
         * Recomputes while the cached text is missing or "00:00". When the stored duration is 0,
         * it reads the file again and, if that succeeds, keeps the value and posts MSG_UPDATE so
         * the worker rewrites the row.
         */
        public String getDurationText() {
            if(durationText == null || durationText.equals("00:00")) {
                long duration = video.duration;
                if(duration == 0) {
                    duration = readDuration(video.path);
                    if(duration > 0) {
                        video.duration = duration;
                        MessageDispatcher.postWorkerWithData(VideoListManager.this, MSG_UPDATE, video);
                    }
                }
                durationText = formatDuration(duration);
            }
            return durationText;
        }

        /**
         * Converts milliseconds to mm:ss below an hour and hh:mm:ss from an hour up; 125000 gives
         * "02:05" and 3725000 gives "01:02:05". Fractions of a second are dropped.
         */
        public final String formatDuration(long duration) {
            int seconds = (int) (duration / 1000);
            if (seconds < 3600) {
                return String.format("%02d:%02d", seconds / 60, seconds % 60);
            } else {
                return String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
            }
        }

        /**
         * Computed once from the current file length and cached, so later changes to the file are
         * not reflected.
         */
        public String getFileSize() {
            if(fileSize == null) {
                fileSize = Formatter.formatFileSize(ScreenshotApp.getInstance(), new File(video.path).length());
            }
            return fileSize;
        }

        public final void setPath(String path) {
            video.path = path;
        }

        /**
         * Sets the stored name and the cached display name together, so getName agrees with the
         * row.
         */
        public final void setName(String name) {
            video.name = displayName = name;
        }
    }

    public VideoItem getItem(int position) {
        // Positions at or past the end give null.
        if(position < videos.size()) {
            return videos.get(position);
        }
        return null;
    }

    public ArrayList<VideoItem> getVideos() {
        return videos;
    }

    public void addListener(ChangeListener listener) {
        registerListener(true, listener);
    }

    /**
     * A listener already registered is not added twice. With sync true and loading finished, the
     * listener runs at once on the caller's thread.
     */
    public void registerListener(boolean sync, ChangeListener listener) {
        // CopyOnWriteArrayList lets notifyListeners iterate while listeners are added from other
        // threads.
        listeners.addIfAbsent(listener);
        if(sync && ready) {
            listener.onChange();
        }
    }

    /**
     * Returns the duration in milliseconds from the file's metadata, or 0 when anything fails.
     * This includes missing metadata, because parseLong of null throws and the exception is
     * caught.
     */
    public long readDuration(String path) {
        MediaMetadataRetriever retriever = null;
        long duration = 0;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            // unreadable file: duration stays 0
        } finally {
            if(retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    /**
     * getAndSet lets only the first call post the load, however many times start is called.
     */
    public VideoListManager start() {
        if (!started.getAndSet(true)) {
            MessageDispatcher.postWorker(this, MSG_LOAD);
        }
        return this;
    }

    /**
     * Runs on the worker for the first load. Each readable file becomes a type 0 row, replacing
     * any row with the same path. A full database posts a storage warning and skips the file, as
     * does a unique constraint clash; both cases are marked by id -1.
     */
    public final List<VideoItem> scanFromFiles() {
        Log.d("video", "init from local");
        ArrayList<String> paths = findVideoFiles();
        List<VideoItem> items = new ArrayList<>();
        for (String path : paths) {
            VideoItem item = new VideoItem(path);
            if (item.video != null) {
                item.video.type = 0;
                long id;
                try {
                    Video oldVideo = videoDao.query().equal(Video_.path, item.video.path, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                    if (oldVideo != null) {
                        videoDao.remove(oldVideo);
                    }
                    id = videoDao.put(item.video);
                } catch (DbFullException e) {
                    MessageDispatcher.postMain(this, MSG_STORAGE_LOW);
                    id = -1;
                } catch (UniqueViolationException e) {
                    id = -1;
                }
                if (id != -1) {
                    item.video.id = id;
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Runs on the worker for later loads and checks each row against its file. A changed size
     * rereads the duration, deletes the frame file and replaces the row, while an unchanged size
     * only fills in a zero duration. A row whose file is gone is deleted along with its frame file
     * and left out of the result.
     */
    public final List<VideoItem> loadFromDatabase() {
        List<Video> videos = videoDao.getAll();
        List<VideoItem> items = new ArrayList<>();
        Log.d("VIDEO", "init from sql " + TextUtils.join("\n", videos));
        for (Video video : videos) {
            File file = new File(video.path);
            if (file.exists()) {
                if (file.length() != video.size) {
                    video.size = file.length();
                    video.duration = readDuration(video.path);
                    deleteFile(video.framPath);
                    Video oldVideo = videoDao.query().equal(Video_.path, video.path, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                    if (oldVideo != null) {
                        videoDao.remove(oldVideo);
                    }
                    videoDao.put(video);
                } else {
                    if (video.duration == 0) {
                        video.duration = readDuration(video.path);
                        videoDao.put(video);
                    }
                }
                items.add(new VideoItem(video));
            } else {
                deleteFile(video.framPath);
                videoDao.remove(video);
            }
        }
        return items;
    }

    private void deleteFile(String framPath) {
        File file = new File(framPath);
        if(file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {

        switch (what) {
            case MSG_LOAD: // worker
                List<VideoItem> items;
                // The preference flips to true after the first full scan, so later starts trust
                // the database and only reconcile it with the files.
                if ((boolean) PreferenceUtils.getPreference("scan_local_video", false)) {
                    items = loadFromDatabase();
                } else {
                    items = scanFromFiles();
                    PreferenceUtils.putPreference("scan_local_video", true);
                    ScanStats.recordScan();
                }
                Collections.sort(items);
                // Appended to whatever the list already holds; start allows this load to run only
                // once.
                videos.addAll(items);
                // Listeners are told on the main thread, after the list is filled.
                MessageDispatcher.postMain(this, MSG_LOADED);
                break;
            case MSG_LOADED: // main
                ready = true;
                notifyListeners();
                break;
            case MSG_ADD: // worker
                VideoItem toAddItem = (VideoItem) obj;
                if (toAddItem != null) {
                    synchronized (videos) {
                        // An item whose path is already in the list is dropped without touching
                        // the database.
                        for (VideoItem item : videos) {
                            if (item != null && item.getPath().equals(toAddItem.getPath())) {
                                return;
                            }
                        }
                    }
                    long id;
                    try {
                        Video oldVideo = videoDao.query().equal(Video_.path, toAddItem.video.path, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                        if (oldVideo != null) {
                            videoDao.remove(oldVideo);
                        }
                        // Replaces any row for the same path, matched without regard to case, so
                        // the box keeps one row per path.
                        id = videoDao.put(toAddItem.video);
                    } catch (DbFullException e) {
                        MessageDispatcher.postMain(this, MSG_STORAGE_LOW);
                        id = -1;
                    }
                    if(id != -1) {
                        toAddItem.video.id = id;
                        // The item joins the list on the main thread at position 0, the
                        // newest-first end.
                        MessageDispatcher.postMainWithData(this, MSG_INSERT, toAddItem);
                    }
                }
                break;
            case MSG_INSERT: // main
                synchronized (videos) {
                    if (obj instanceof VideoItem) {
                        videos.add(0, (VideoItem) obj);
                    }
                }
                notifyListeners();
                break;
            case MSG_UPDATE: { // worker
                Video video = (Video) obj;
                // An update is a remove followed by a put, so the row for this path is replaced as
                // a whole.
                Video oldVideo = videoDao.query().equal(Video_.path, video.path, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().findFirst();
                if (oldVideo != null) {
                    videoDao.remove(oldVideo);
                }
                videoDao.put(video);
                break;
            }
            case MSG_REMOVE: { // worker
                Video video = (Video) obj;
                // Deletes the row, the frame file and the video file itself; the caller has
                // already taken the entry out of the list.
                videoDao.remove(video);
                deleteFile(video.framPath);
                deleteFile(video.path);
                break;
            }
            case MSG_STORAGE_LOW: // main
                AppUtils.showLongToast(StringResources.low_storage);
                break;
        }
    }

    public final void notifyListeners() {
        for (ChangeListener listener: listeners) {
            listener.onChange();
        }
    }

    /**
     * Called by the delayed retry in loadVideo. Because the path is now in pendingPaths, the retry
     * goes on without delaying again.
     */
    public final void loadVideoDelayed(String path,
                                  boolean splitBeforeCopy,
                                  boolean detectCircle,
                                  int splitMode) {
        loadVideo(path, splitBeforeCopy, detectCircle, splitMode);
    }

    /**
     * The holder class is initialized on the first getInstance call, which is when the single
     * instance is created.
     */
    public abstract static class InstanceHolder {
        public static final VideoListManager INSTANCE = new VideoListManager();

        public static VideoListManager getInstance() {
            return INSTANCE;
        }
    }

    public static VideoListManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addVideo(String path, boolean detectCircle, int splitMode) {
        loadVideo(path, false, detectCircle, splitMode);
    }

    /**
     * A missing file, or one whose duration reads 0, is retried once on the main thread after 1000
     * ms; a path already pending goes on without waiting. After that, only an existing file is
     * posted to the worker as MSG_ADD, with type 1 when splitBeforeCopy is set and 0 otherwise.
     */
    public void loadVideo(String videoPath,
                          boolean splitBeforeCopy,
                          boolean detectCircle,
                          int splitMode) {
        VideoItem tempItem = new VideoItem(videoPath);
        if (tempItem.video == null || tempItem.video.duration == 0) {
            if (pendingPaths == null) {
                pendingPaths = new HashSet<>();
            }
            if (!pendingPaths.contains(videoPath)) {
                pendingPaths.add(videoPath);
                MessageDispatcher.getMainHandler().postDelayed(() ->
                                loadVideoDelayed(videoPath, splitBeforeCopy, detectCircle, splitMode),
                        1000);
                return;
            }
        }
        if (tempItem.video != null) {
            // The result screen opens only when detectCircle is requested, the complete_doalg
            // preference is on (default true) and no split before copy is wanted.
            if (detectCircle
                    && (boolean) PreferenceUtils.getPreference("complete_doalg", true)
                    && !splitBeforeCopy) {
                MediaResultV2Activity.launchWithCode(AppUtils.getAppContext(), videoPath, true, true, splitMode);
            }
            tempItem.video.type = splitBeforeCopy ? 1 : 0;
            MessageDispatcher.postWorkerWithData(this, MSG_ADD, tempItem);
        }
    }

    public void removeAt(int index) {
        // Indexes at or past the end do nothing; otherwise the list entry is removed at once, and
        // the row and files are deleted on the worker.
        if(index < videos.size()) {
            VideoItem item = videos.remove(index);
            MessageDispatcher.postWorkerWithData(this, MSG_REMOVE, item.video);
            notifyListeners();
        }
    }

    public final void removeItem(VideoItem item) {
        if(item != null) {
            videos.remove(item);
            MessageDispatcher.postWorkerWithData(this, MSG_REMOVE, item.video);
            notifyListeners();
        }
    }

    public void removeByPath(String path) {
        VideoItem target = null;
        for (VideoItem video : videos) {
            // The first case-insensitive path match is removed; with no match, removeItem gets
            // null and does nothing.
            if (video.video.path.equalsIgnoreCase(path)) {
                target = video;
                break;
            }
        }
        removeItem(target);
    }

    public boolean renameAt(int index, String name) {
        VideoItem item = videos.get(index);
        return renameItem(item, name);
    }

    /**
     * Renames the file inside its own directory, keeping the extension. Only a successful rename
     * updates the item and the row and notifies listeners; otherwise the method returns false.
     */
    public boolean renameItem(VideoItem item, String name) {
        if (item != null) {
            String path = item.getPath();
            String extension = FileUtils.getExtensionWithDot(path);
            String toFile = FileUtils.buildSiblingPath(path, name, extension);
            if(FileUtils.renameFile(path, toFile)) {
                item.setPath(toFile);
                item.setName(name);
                MessageDispatcher.postWorkerWithData(this, MSG_UPDATE, item.video);
                notifyListeners();
                return true;
            }
        }
        return false;
    }

    /**
     * Collects files from the app video folder and the "screen_record" sub path. A null listing is
     * skipped, and only existing regular files that pass isWritablePath are kept.
     */
    public final ArrayList<String> findVideoFiles() {
        ArrayList<String> result = new ArrayList<>();
        List<File> files = new ArrayList<>();
        // Files from both folders are merged in listing order; the load sorts them afterwards.
        List<File> tempFiles = FileUtils.listFiles(ScreenshotApp.getVideoDir());
        if (tempFiles != null) {
            files.addAll(tempFiles);
        }
        tempFiles = FileUtils.listFiles(FileUtils.getAppSubPath("screen_record"));
        if (tempFiles != null) {
            files.addAll(tempFiles);
        }
        for (File file : files) {
            if (file.exists() && file.isFile()
                    && FileUtils.isWritablePath(file.getAbsolutePath())) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }
}

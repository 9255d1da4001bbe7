/*
 * Watches a path for file modifications and, at most once per 500 ms, measures the usable space of
 * the directory from FileUtils.getDcimAppDirectory. Once that space falls below the threshold, it
 * posts the byte count through MessageDispatcher with itself as callback and stops watching.
 * onMessage then hands the value to the ThresholdListener.
 */
package app.storage;

import android.os.FileObserver;
import android.text.format.Formatter;

import app.capture.MessageDispatcher;

import com.solvavan.screenshot.ScreenshotApp;

import java.io.File;

import logging.Logger;
import util.FileUtils;

public class LowStorageObserver extends FileObserver implements MessageDispatcher.MessageCallback {

    public long threshold;
    public ThresholdListener listener;
    public long lastCheckTime;
    public final int eventMask = 1;

    public LowStorageObserver(String path, long threshold, ThresholdListener listener) {
        super(path, FileObserver.MODIFY);
        this.threshold = threshold;
        this.listener = listener;
    }

    @Override
    public void onMessage(int what, int arg1, int arg2, Object obj) {
        // obj is the usable byte count posted by onEvent.
        listener.onLowSpace((Long) obj);
    }

    public interface ThresholdListener {
        void onLowSpace(long usableBytes);
    }

    public final long getUsableBytes() {
        return new File(FileUtils.getDcimAppDirectory()).getUsableSpace();
    }

    public boolean isBelowThreshold() {
        return getUsableBytes() <= threshold;
    }

    @Override
    public void onEvent(int event, String path) {
        long curTime = System.currentTimeMillis();
        // Events within 500 ms of the last check are ignored, so a burst of writes costs one disk
        // query.
        if (curTime - lastCheckTime >= 500) {
            lastCheckTime = curTime;
            long usableSpace = getUsableBytes();
            Logger.log("usableSpace:%s", Formatter.formatFileSize(ScreenshotApp.getInstance(), usableSpace));
            if (usableSpace < threshold) {
                MessageDispatcher.postMainWithData(this, 1, usableSpace);
                // The alert fires once; startWatching must be called again for another.
                stopWatching();
            }
        }
    }
}

/*
 * Singleton that hands out a Handler bound to the main looper, so work posted through it runs on
 * the main thread.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public Handler handler;
    public Handler mainHandler;

    /**
     * The single instance is created when this holder class is first initialized.
     */
    public abstract static class InstanceHolder {
        public static MainThreadHandler instance = new MainThreadHandler();
        public static MainThreadHandler getInstance() {
            return instance;
        }
    }

    public static MainThreadHandler getInstance() {
        return MainThreadHandler.InstanceHolder.getInstance();
    }

    public Handler getHandler() {
        Looper looper = Looper.getMainLooper();
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(looper);
        }
        // Because handler is public, it is reset to the main-looper handler whenever it is null or
        // bound to a looper on another thread.
        if (this.handler == null || this.handler.getLooper().getThread() != this.mainHandler.getLooper().getThread()) {
            this.handler = this.mainHandler;
        }
        return this.handler;
    }
}

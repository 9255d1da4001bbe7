/*
 * Runs callbacks on the main thread or on one lazily started background thread by pairing a queue
 * of callbacks with Android Handler messages. Each post method appends the callback to mainQueue
 * or workerQueue and then sends one message to the matching handler. When a message arrives, the
 * handler removes the oldest queued callback and calls onMessage with the message's what, arg1,
 * arg2 and obj. Pairing is by order alone, so every post adds exactly one callback and one
 * message, keeping the queue and the message stream in step.
 */
package app.capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

public abstract class MessageDispatcher {

    public static Vector getMainQueue() {
        return mainQueue;
    }

    public static Vector getWorkerQueue() {
        return workerQueue;
    }

    /**
     * Synchronized on the class, so a queue append and its message send happen together and two
     * posts cannot land in different orders in the queue and the handler.
     */
    public static synchronized void postMain(MessageCallback callback, int msgid) {
        if (mainQueue == null) {
            mainQueue = new Vector();
        }
        mainQueue.add(callback);
        // The msgid becomes msg.what; arg1, arg2 and obj reach onMessage as 0, 0 and null.
        getMainHandler().sendEmptyMessage(msgid);
    }

    public static synchronized void postMainWithData(MessageCallback callback, int msgid, Object obj) {
        if (mainQueue == null) {
            mainQueue = new Vector();
        }
        mainQueue.add(callback);
        // Message.obtain takes a pooled message aimed at the main handler; obj reaches onMessage
        // as its last argument, with both ints 0.
        Message msg = Message.obtain(getMainHandler(), msgid, obj);
        msg.sendToTarget();
    }

    /** Like postMain, with both int arguments and the object handed to onMessage. */
    public static synchronized void postMain(MessageCallback callback, int msgid, int arg1, int arg2, Object obj) {
        if (mainQueue == null) {
            mainQueue = new Vector();
        }
        mainQueue.add(callback);
        Message.obtain(getMainHandler(), msgid, arg1, arg2, obj).sendToTarget();
    }

    public static synchronized void postWorker(MessageCallback callback, int msgid) {
        if (workerQueue == null) {
            workerQueue = new Vector();
        }
        workerQueue.add(callback);
        getWorkerHandler().sendEmptyMessage(msgid);
    }

    public static synchronized void postWorkerWithData(MessageCallback callback, int msgid, Object obj) {
        if (workerQueue == null) {
            workerQueue = new Vector();
        }
        workerQueue.add(callback);
        Message msg = Message.obtain(getWorkerHandler(), msgid, obj);
        msg.sendToTarget();
    }

    /**
     * The queues are created on the first post, so getMainQueue and getWorkerQueue return null
     * until then, which both handlers check before removing.
     */
    public static Vector mainQueue;
    public static Vector workerQueue;
    public static Handler mainHandler;
    public static Handler workerHandler;
    public static HandlerThread workerThread;
    public static Looper workerLooper;

    public interface MessageCallback {
        void onMessage(int msgId, int arg0, int arg1, Object obj);
    }

    /**
     * Created on first call and bound to the main looper, so callbacks posted with postMain run on
     * the UI thread whichever thread posted them.
     */
    public static final Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A message with no queued callback is dropped; otherwise the oldest callback
                    // is taken, giving first-in, first-out delivery.
                    if (getMainQueue() != null && getMainQueue().size() > 0) {
                        MessageCallback callback = (MessageCallback) getMainQueue().remove(0);
                        if (callback != null) {
                            callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
            };
        }
        return mainHandler;
    }

    /**
     * Synchronized so only one HandlerThread is ever started; getLooper waits until the new thread
     * has its looper, so the handler is bound to a running loop.
     */
    public static final synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            workerThread = new HandlerThread("yiGlobalThreadHandler");
            workerThread.start();
            workerLooper = workerThread.getLooper();
            workerHandler = new Handler(workerLooper) {
                @Override
                public void handleMessage(Message msg) {
                    if (getWorkerQueue() != null && getWorkerQueue().size() > 0) {
                        MessageCallback callback = (MessageCallback) getWorkerQueue().remove(0);
                        if (callback != null) {
                            callback.onMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
                        }
                    }
                }
            };
        }
        return workerHandler;
    }
}

/*
 * Runs repeating or one-shot delayed tasks on either the main looper or a lazily started "Poller"
 * thread. post stores each task in the tasks map under its id and sends a message whose what is
 * that id and whose obj is the task's payload. The handler looks the task up and runs it. If the
 * task returns true, further messages for that id are dropped; if it returns false, the message is
 * resent after the task's current delay. cancel removes both the pending messages and the map
 * entry, and release tears down both handlers.
 */
package media.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

public class MessageScheduler {
    public volatile Handler mainHandler, pollerHandler;
    public final SparseArray<DelayedTask> tasks = new SparseArray<>();


    public final Handler createHandler(Looper looper) {
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                final int taskId = msg.what;

                DelayedTask task;
                // A task cancelled after its message was queued is no longer in the map, so that
                // message is ignored.
                synchronized (tasks) {
                    task = tasks.get(taskId);
                }

                if (task != null) {
                    if (DelayedTask.dispatch(task, msg.obj)) {
                        removeMessages(taskId);
                    } else {
                        Message message = Message.obtain();
                        message.what = taskId;
                        message.obj = msg.obj;
                        // The delay is read on each round, so setDelay changes the interval of a
                        // task that is already running.
                        sendMessageDelayed(message, DelayedTask.getDelay(task));
                    }

                }
            }
        };
    }

    public final Handler getHandler(boolean onMainThread) {
        if (onMainThread) {
            if (mainHandler == null) {
                mainHandler = createHandler(Looper.getMainLooper());
            }

            return mainHandler;
        } else {
            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // always built on a running looper.
            synchronized (this) {
                if (pollerHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("Poller");
                    handlerThread.start();

                    pollerHandler = createHandler(handlerThread.getLooper());
                }
            }

            return pollerHandler;
        }
    }

    public void post(DelayedTask task) {
        post(task, true);
    }

    public void post(DelayedTask task, boolean onMainThread) {
        if (task == null) { return; }

        Handler handler = getHandler(onMainThread);

        synchronized (tasks) {
            // Posting an id again replaces the stored task and drops that id's pending messages on
            // this handler, so only the newest post runs.
            tasks.put(DelayedTask.getTaskId(task), task);
        }
        handler.removeMessages(DelayedTask.getTaskId(task));

        Message msg = Message.obtain();
        msg.what = DelayedTask.getTaskId(task);
        msg.obj = DelayedTask.getPayload(task);

        handler.sendMessageDelayed(msg, DelayedTask.getDelay(task));
    }

    public void cancel(DelayedTask task) {
        cancel(task, true);
    }

    public void cancel(DelayedTask task, boolean onMainThread) {
        if (task == null) { return; }

        // Fetching the handler may create it, including starting the poller thread, even when
        // nothing was posted.
        final Handler handler = getHandler(onMainThread);

        handler.removeMessages(DelayedTask.getTaskId(task));
        synchronized (tasks) {
            tasks.remove(DelayedTask.getTaskId(task));
        }
    }

    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);

            mainHandler = null;
        }
        if (pollerHandler != null) {
            Looper looper = pollerHandler.getLooper();
            try {
                looper.getThread().interrupt();
            }
            catch (Exception ex) {}
            // quitSafely lets messages that are already due run and then ends the loop; afterwards
            // getHandler builds fresh handlers on demand.
            looper.quitSafely();
            pollerHandler.removeCallbacksAndMessages(null);

            pollerHandler = null;
        }

        synchronized (tasks) {
            tasks.clear();
        }
    }

    public abstract static class DelayedTask {
        public int taskId;
        public Object payload;

        public long delay;

        public DelayedTask(int taskId, long delay) {
            this.taskId = taskId;
            this.delay = delay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        public static Object getPayload(DelayedTask task) {
            return task.payload;
        }

        public static int getTaskId(DelayedTask task) {
            return task.taskId;
        }

        public static long getDelay(DelayedTask task) {
            return task.delay;
        }


        // return false : 表示未处理完，需要下次继续处理
        // return true : 处理完毕，下次不再调用
        public abstract boolean execute(Object payload);

        public static boolean dispatch(DelayedTask task, Object payload) {
            return task.deliver(payload);
        }

        public final boolean deliver(Object payload) {
            this.payload = payload;
            return execute(payload);
        }
    }
}

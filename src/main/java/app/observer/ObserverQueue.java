/*
 * Queues entity-type change notifications and delivers them to observers in run. enqueue adds a
 * notification under the queue lock and, only when running is false, sets it and passes this
 * Runnable to the store, so further enqueues during a drain just append. run polls until the queue
 * is empty; a notification without an observer reaches every observer registered in observers for
 * each of its IDs, one with an observer reaches only that one.
 */
package app.observer;

import io.objectbox.BoxStore;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;

import org.greenrobot.essentials.collections.MultimapSet;

import reactive.Observer;

/**
 * 按实体类型 ID 排队，并在 BoxStore 调度的线程中异步通知观察者。
 */
public class ObserverQueue implements Runnable {
    
    /**
     * 按实体类型 ID 存放观察者
     */
    public final MultimapSet observers = MultimapSet.e(MultimapSet.SetType.THREAD_SAFE);
    
    public final Deque queue = new ArrayDeque<>();
    public final BoxStore store;
    public volatile boolean running;
    
    public ObserverQueue(BoxStore store) {
        this.store = store;
    }
    
    /**
     * 打印并抛出观察者处理数据失败的异常
     */
    public final void reportError(Class type) {
        // Always throws after printing the stack trace, so the caller never continues past this
        // call.
        RuntimeException e = new RuntimeException("Observer failed while processing data for " + type + ". Consider using an ErrorObserver");
        e.printStackTrace();
        throw e;
    }
    
    public void notifyChanged(int[] ids) {
        enqueue(null, ids);
    }
    
    public final void enqueue(Observer observer, int[] ids) {
        synchronized (queue) {
            queue.add(new QueuedNotification(observer, ids));
            if (!running) {
                // 交给 BoxStore 调度执行 run()
                running = true;
                store.x0(this);
            }
        }
    }
    
    @Override
    public void run() {
        boolean drained = false;
        try {
            while (true) {
                final QueuedNotification notification;
                // Polling and clearing running share the lock with enqueue, so a notification
                // added as the queue empties is either taken by this loop or starts a new drain.
                synchronized (queue) {
                    notification = (QueuedNotification) queue.pollFirst();
                    if (notification == null) {
                        running = false;
                        drained = true;
                        return;
                    }
                }
                for (int id : notification.getIds()) {
                    Collection observersForId;
                    if (notification.getObserver() != null) {
                        observersForId = Collections.singletonList(notification.getObserver()); // 只通知指定的单个观察者
                    } else {
                        // MultimapSet 的 get()
                        observersForId = observers.get(id);
                    }
                    
                    if (observersForId != null && !observersForId.isEmpty()) {
                        Class type = store.w(id);
                        try {
                            for (Observer observer : (Collection<Observer>) observersForId) {
                                observer.onData(type);
                            }
                        } catch (RuntimeException e) {
                            // An exception from any observer skips the remaining observers for
                            // this ID; reportError then throws, ending the drain and leaving the
                            // rest of the queue for the next enqueue.
                            reportError(type);
                        }
                    }
                }
            }
        } finally {
            // Cleared here only when an exception escapes, so a later enqueue can start a fresh drain.
            if (!drained) {
                running = false;
            }
        }
    }
    
    /**
     * Immutable pair of target observer and changed type IDs; the ids array is stored as passed
     * in.
     */
    private static class QueuedNotification {
        private final Observer observer; // null => 向所有观察者通知变化
        private final int[] ids;         // 出现变化的实体类型 ID
        
        private QueuedNotification(Observer observer, int[] ids) {
            this.observer = observer;
            this.ids = ids;
        }
        
        public int[] getIds() {
            return ids;
        }
        
        private Observer getObserver() {
            return observer;
        }
    }
    
}

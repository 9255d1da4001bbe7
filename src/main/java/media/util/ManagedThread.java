/*
 * Runs a subclass's run method on its own named thread and tracks it with two volatile flags.
 * start refuses while a start is outstanding, waits for the previous thread to finish, then
 * launches a new one. stop only sets stopRequested, which also clears startRequested so that start
 * may be called again.
 */
package media.util;

public abstract class ManagedThread implements Runnable {
    public volatile boolean startRequested;
    public volatile boolean stopRequested;

    public final String name = getDefaultName();

    public Thread thread;

    public String getDefaultName() {
        return getClass().getSimpleName();
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public synchronized void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
        // A stop request also clears startRequested, which allows start to run again.
        if (stopRequested) {
            startRequested = false;
        }
    }

    public boolean start() {
        if (startRequested) {
            Logger.logWarning(name, "%s already request start !", name);

            return false;
        }

        Thread previous = thread;
        // Joining the current thread would wait forever, so a start issued from the old thread
        // itself skips the wait. An interrupt during the wait restores the interrupt flag and
        // aborts the start.
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        startRequested = true;
        setStopRequested(false);

        thread = new Thread(this, name + "_t");
        thread.start();

        Logger.logDebug(name, "%s requested start", name);

        return true;
    }


    public boolean stop() {
        if (!startRequested) {
            Logger.logWarning(name, "%s already request stop !", name);

            return false;
        }

        setStopRequested(true);

        Logger.logDebug(name, "%s requested stop", name);

        return true;
    }
}

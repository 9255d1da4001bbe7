// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.CancellationTokenSource): not the real
// library. The stand-in tasks are complete when handed out, so there is nothing to cancel.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancellationRequested() {
        return cancelled;
    }
}

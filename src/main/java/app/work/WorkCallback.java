/*
 * Declares two tag-keyed operations: enqueue a work request, and cancel one.
 */
package app.work;

import androidx.work.e_2;

public interface WorkCallback {

    void enqueue(String tag, e_2 workRequest);

    void cancel(String tag);

}

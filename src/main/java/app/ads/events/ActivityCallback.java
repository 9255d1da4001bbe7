/*
 * Callback that receives an Activity once it is ready.
 */
package app.ads.events;

import android.app.Activity;

public interface ActivityCallback {
    void onActivityReady(Activity activity);
}

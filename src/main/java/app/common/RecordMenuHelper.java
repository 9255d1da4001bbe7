package app.common;

import android.view.Menu;

/**
 * Adjusts the home screen's options menu before it is shown. The items the home screen hides
 * itself (battery, ring) are handled there, so no item needs a change here.
 */
public class RecordMenuHelper {

    public void prepareMenu(Menu menu) {
    }
}

/*
 * Keeps a final reference to one MusicListActivity and has no methods.
 */
package app.music.callback;

import com.welnedor.music.component.activity.MusicListActivity;

public final class MusicListHolder {
    public final MusicListActivity activity;

    public MusicListHolder(MusicListActivity activity) {
        this.activity = activity;
    }
}

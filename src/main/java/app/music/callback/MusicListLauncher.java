/*
 * Stores the MusicListActivity it is built with in a final field and defines no methods of its
 * own.
 */
package app.music.callback;

import com.welnedor.music.component.activity.MusicListActivity;

import app.music.model.MusicItem;

import app.resources.ComponentProvider;

public final class MusicListLauncher {
    public final MusicListActivity activity;

    public MusicListLauncher(MusicListActivity activity, ComponentProvider.ItemProvider provider, MusicItem item) {
        this.activity = activity;
    }
}

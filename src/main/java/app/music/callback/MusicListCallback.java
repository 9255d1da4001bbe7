/*
 * Turns a list click into a call to MusicListActivity's static click handler, passing the stored
 * activity, null as the second argument and the clicked item.
 */
package app.music.callback;

import app.music.source.ItemSource;

import com.welnedor.music.component.activity.MusicListActivity;

import app.music.model.MusicItem;

import app.music.adapter.MusicListAdapter;

public final class MusicListCallback implements MusicListAdapter.OnItemClickListener {
    public final MusicListActivity activity;

    public MusicListCallback(MusicListActivity activity, ItemSource source) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(MusicItem item) {
        MusicListActivity.onMusicItemClick(activity, null, item);
    }
}

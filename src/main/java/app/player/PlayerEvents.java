/*
 * Static hook points for playback start, pause, progress, end and seek, each given the
 * EasyExoPlayerView listener plus a position and duration where they apply.
 */
package app.player;

import com.welnedor.ss.ui.view.EasyExoPlayerView;

public abstract class PlayerEvents {

    public static void onPlayStart(EasyExoPlayerView.EventListener listener){

    }

    public static void onPlayPause(EasyExoPlayerView.EventListener listener){

    }

    public static void onProgress(EasyExoPlayerView.EventListener listener, long position, long duration){

    }

    public static void onPlayEnd(EasyExoPlayerView.EventListener listener){

    }

    public static void onSeek(EasyExoPlayerView.EventListener listener, long position){

    }
}

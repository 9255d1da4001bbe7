/*
 * Drives a VideoView whose source is opened asynchronously: playUrl or playUri clears prepared,
 * and onPrepared sets it again, starts playback by itself, hides the caller's controls and reports
 * onStart. Completion shows the controls again and reports onEnded. The prepared flag is the only
 * state that decides which error type the error listener reports.
 */
package com.welnedor.ss.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The video player of the preview screen, over the platform VideoView. A tap toggles between
 * playing and paused and shows (paused) or hides (playing) the caller's controls through the
 * controller visibility listener. Errors before the video is prepared are reported as
 * ERROR_SOURCE (the path or URI could not be opened), later ones as ERROR_PLAYBACK.
 */
public class EasyExoPlayerView extends FrameLayout {
    public static final int ERROR_PLAYBACK = 1;
    public static final int ERROR_SOURCE = 2;

    public interface EventListener {
        void onStart();

        void onEnded();

        void onError(int errorType);
    }

    public interface ControllerVisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private final VideoView videoView;
    private EventListener eventListener;
    private ControllerVisibilityListener controllerListener;
    /**
     * False from playUrl or playUri until onPrepared runs; the error listener reads it to choose
     * between ERROR_SOURCE and ERROR_PLAYBACK.
     */
    private boolean prepared;

    public EasyExoPlayerView(Context context) {
        this(context, null);
    }

    public EasyExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(this::onPrepared);
        videoView.setOnCompletionListener(mp -> {
            notifyController(View.VISIBLE);
            if (eventListener != null) {
                eventListener.onEnded();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (eventListener != null) {
                eventListener.onError(prepared ? ERROR_PLAYBACK : ERROR_SOURCE);
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener, with its onEnded, is not called after an error.
            return true;
        });
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Playback begins as soon as preparation ends, so callers never need startPlayback for the
        // first play.
        videoView.start();
        notifyController(View.GONE);
        if (eventListener != null) {
            eventListener.onStart();
        }
    }

    public void playUrl(String url) {
        // Reset before the new source so a failure opening it counts as ERROR_SOURCE even when an
        // earlier video had played.
        prepared = false;
        videoView.setVideoPath(url);
        videoView.requestFocus();
    }

    public void playUri(Uri uri) {
        prepared = false;
        videoView.setVideoURI(uri);
        videoView.requestFocus();
    }

    public void startPlayback() {
        videoView.start();
        notifyController(View.GONE);
    }

    public void pausePlayback() {
        videoView.pause();
        notifyController(View.VISIBLE);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void release() {
        // stopPlayback releases the player; only a new playUrl or playUri plays again.
        videoView.stopPlayback();
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerListener = listener;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts as a tap, so a press that moves and then lifts on the view still
        // toggles playback.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // Runs any click listener and the accessibility click event before the toggle.
        super.performClick();
        if (videoView.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
        return true;
    }

    private void notifyController(int visibility) {
        if (controllerListener != null) {
            controllerListener.onVisibilityChange(visibility);
        }
    }
}

/*
 * Plays a single video given by a path extra or by an incoming VIEW or SEND URI, and lets the user
 * share or delete it, with interstitial ads on exit and after deletion. init may first send an
 * external intent through SplashActivity; otherwise onAfterCreate resolves the path and starts the
 * player, or waits for onStart through pendingRestart while required permissions are denied.
 * onStart and onStop pause and resume playback through resumeOnStart and switch keep-screen-on.
 * Callers that used startPreview route their result to handleActivityResult, which consumes
 * REQ_INTENT results.
 */
package com.solvavan.screenshot.ui.activity;

import app.ads.AdManager;
import app.capture.VideoListManager;
import billing.PermissionUtil;
import app.dialog.ConfirmCallback;
import app.dialog.DeleteDialog;
import app.dialog.ImageViewer;
import app.ui2.BaseActivity;
import app.permission.PermissionUtils;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.storage.MediaStoreHelper;
import app.storage.ScreenUtils;

import ads.AdHelper;
import ads.InterstitialAdHelper;

import util.AppUtils;

import java.io.File;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.welnedor.ss.ui.view.EasyExoPlayerView;
import com.solvavan.screenshot.ScreenshotApp;

/**
 * 视频预览界面。允许分享、删除、播放视频。
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used by startPreview and recognized by handleActivityResult.
     */
    public static final int REQ_INTENT = 71;
    private EasyExoPlayerView player;
    private String videoPath;
    private String fromSource;
    private View topBar;
    /**
     * Set by onStop when the player was playing, so onStart resumes it; cleared when playback
     * ends.
     */
    private boolean resumeOnStart;
    /**
     * Lets a source error trigger only one retry with a file URI.
     */
    private boolean retriedWithFileUri;
    /**
     * True when required permissions were denied in onAfterCreate; each onStart reruns
     * onAfterCreate until they are granted.
     */
    private boolean pendingRestart;
    private InterstitialAdHelper playbackEndAd;
    private InterstitialAdHelper deleteAd;
    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity is started; a RESULT_OK from the system delete request goes on to
     * deleteCurrentVideo.
     */
    private final ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onDeleteResult(result));
    /**
     * Guards pause and release so they are skipped when the player never received a video.
     */
    private boolean playerInitialized;

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("video_path", path);
        return intent;
    }

    /**
     * Uses startActivityForResult so the caller's onActivityResult can pass REQ_INTENT to
     * handleActivityResult and see a deletion as RESULT_OK.
     */
    public static void startPreview(Activity activity, String path) {
        Intent intent = newIntent(activity, path);
        activity.startActivityForResult(intent, REQ_INTENT);
    }

    private void onDeleteResult(ActivityResult result) {
        if (Activity.RESULT_OK == result.getResultCode()) {
            deleteCurrentVideo();
        }
    }

    /**
     * Returns true for every REQ_INTENT result, even with null data, and false for other codes.
     * With a placement in the data, RESULT_OK while online shows it only if it is ready, plus the
     * remove-ads dialog; any other result, or offline, releases it.
     */
    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_INTENT) {
            if (data == null) {
                return true;
            }

            String adPlacement = data.getStringExtra("play_over_ad_placement");
            if (adPlacement != null) {
                if (resultCode == Activity.RESULT_OK && PermissionUtil.isNetworkAvailable(ScreenshotApp.getInstance())) {
                    if (MediationLog.isReady(adPlacement)) {
                        AdManager.getInstance().recordAdShown(adPlacement);
                        AdManager.getInstance().recordAdView(adPlacement);
                        MediationLog.showAd(adPlacement, activity, null);
                        AdHelper.showRemoveAdsDialog(activity);
                    }
                } else {
                    MediationLog.releaseAd(adPlacement);
                }
            }

            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        String action = intent.getAction();
        fromSource = intent.getStringExtra("from");
        // External VIEW or SEND intents without "from" take one trip through the splash with
        // go_where 2 when it starts; the splash adds "from", so the redirect does not repeat.
        // Otherwise the video plays here.
        if ((Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) && fromSource == null
                && SplashActivity.forwardToSplash(this, 2, getIntent())) {
            finish();
        } else {
            super.init();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_video_preview;
    }

    @Override
    protected void onAfterCreate() {
        // While any required permission is denied nothing is loaded, and pendingRestart makes
        // onStart call this again.
        if (!findDeniedPermissions(PermissionUtils.getRequiredPermissions()).isEmpty()) {
            pendingRestart = true;
        } else {
            pendingRestart = false;
            Intent intent = getIntent();
            String action = intent.getAction();
            videoPath = intent.getStringExtra("video_path");
            // The "video_path" extra wins; otherwise the VIEW data URI or the SEND EXTRA_STREAM
            // URI is resolved to a path, and with no path the activity finishes.
            if (Intent.ACTION_VIEW.equals(action) && TextUtils.isEmpty(videoPath)) {
                videoPath = ScreenUtils.getFilePathFromUri(this, intent.getData());
            }
            if (Intent.ACTION_SEND.equals(action) && TextUtils.isEmpty(videoPath)) {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                videoPath = ScreenUtils.getFilePathFromUri(this, uri);
            }
            if (TextUtils.isEmpty(videoPath)) {
                finish();
            } else {
                // Created once, and preloaded unless the launch came from the splash with
                // "starting".
                if (playbackEndAd == null) {
                    playbackEndAd = new InterstitialAdHelper("srl_playback_end");
                }
                if (!"starting".equals(fromSource)) {
                    playbackEndAd.preload(this);
                }
                playerInitialized = true;
                player.playUrl(videoPath);
                player.setControllerVisibilityListener(this::setTopBarVisibility);
                player.setEventListener(new EasyExoPlayerView.EventListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onEnded() {
                        // After the video ends, leaving and returning does not restart playback.
                        resumeOnStart = false;
                    }

                    @Override
                    public void onError(int errorType) {
                        // Retry once with an encoded URI before giving up.
                        if (errorType == EasyExoPlayerView.ERROR_SOURCE) {
                            if (!retriedWithFileUri) {
                                retriedWithFileUri = true;
                                Uri uri = Uri.fromFile(new File(videoPath));
                                player.playUri(uri);
                                return;
                            }
                        }

                        // Reached for any other error type, or for a second source error after the
                        // encoded retry.
                        AppUtils.showLongToast(StringResources.open_video_failed);
                        finish();
                    }
                });
                // The playback-end placement is also preloaded through MediationLog whenever
                // online, regardless of the "starting" check above.
                if (PermissionUtil.isNetworkAvailable(getApplicationContext())) {
                    MediationLog.preload("srl_playback_end", this);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        player = findView(ViewIds.video_player);
        findView(ViewIds.preview_back).setOnClickListener(this);
        findView(ViewIds.preview_share).setOnClickListener(this);
        findView(ViewIds.preview_delete).setOnClickListener(this);
        topBar = findView(ViewIds.preview_top);
    }

    @Override
    protected void initData() {

    }

    private void exitPreview() {
        if (player != null && playerInitialized) {
            player.pausePlayback();
        }
        // Offline, or with the shown-counter flag unset, the activity just closes; the first such
        // online exit sets the flag, a later exit with a ready ad shows it, and onAdShown clears
        // the flag to start the cycle again.
        if (PermissionUtil.isNetworkAvailable(ScreenshotApp.getInstance())) {
            boolean canShow = ScreenshotApp.getInstance().getShownCounter().getFlag("srl_playback_end", false);
            if (!canShow) {
                ScreenshotApp.getInstance().getShownCounter().setFlag("srl_playback_end");
            } else if (MediationLog.isReady("srl_playback_end")) {
                // Every listener path ends in close, so the activity finishes whether the ad
                // closes, fails to load or fails to show; the return keeps close from running
                // before the ad.
                MediationLog.setCallback("srl_playback_end", new DefaultAdListener() {
                    @Override
                    public void onClosed(AdAdapter adapter, boolean exitClicked) {
                        MediationLog.releaseAd("srl_playback_end");
                        close();
                    }

                    @Override
                    public void onAdShown() {
                        ScreenshotApp.getInstance().getShownCounter().clearFlag("srl_playback_end");
                    }

                    @Override
                    public void onLoadFailure(int errorCode, String description) {
                        super.onLoadFailure(errorCode, description);
                        close();
                    }

                    @Override
                    public void onAdShowFailed(String errorMessage) {
                        close();

                    }
                });
                MediationLog.showAd("srl_playback_end", this, null);
                return;
            }
        }
        close();
    }

    @Override
    public void onBackPressed() {
        exitPreview();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.preview_back) {
            exitPreview();
        } else if (id == ViewIds.preview_share) {
            ImageViewer imageViewer = new ImageViewer(this, videoPath, "video/*");
            imageViewer.share();
        } else if (id == ViewIds.preview_delete) {
            if (deleteAd == null) {
                deleteAd = new InterstitialAdHelper("srl_delete_file");
            }
            // Preloaded when delete is tapped so the ad is ready when deleteCurrentVideo shows it.
            deleteAd.preload(this);
            PendingIntent pendingIntent = null;
            // On Android 11 and later a MediaStore delete request is used when one can be built;
            // with none, or on older versions, an in-app dialog's confirmation calls
            // deleteCurrentVideo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pendingIntent = MediaStoreHelper.createDeleteRequestForVideoPath(this, videoPath);
            }

            if (pendingIntent == null) {
                DeleteDialog deleteDialog = new DeleteDialog(this, StringResources.dialog_delete_record_text);
                deleteDialog.setListener(new ConfirmCallback<Void>() {
                    @Override
                    public void onConfirm(Void args) {
                        deleteCurrentVideo();
                    }
                });
                deleteDialog.show();
                return;
            }

            deleteLauncher.launch(new IntentSenderRequest.Builder(pendingIntent).build());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteAd != null) {
            // Resets the delete ad only if a delete tap created it.
            deleteAd.resetAdState();
        }
        if (player != null && playerInitialized) {
            player.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingRestart) {
            // Retries the setup that was skipped while permissions were denied.
            onAfterCreate();
        }
        if (player != null && resumeOnStart) {
            player.startPlayback();
        }
        // Keeps the screen on only while the activity is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null && player.isPlaying()) {
            resumeOnStart = true;
            player.pausePlayback();
        } else {
            resumeOnStart = false;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sets RESULT_OK so the caller sees the deletion, finishes, then shows the delete ad, which
     * the delete click that starts both deletion paths creates.
     */
    private void deleteCurrentVideo() {
        VideoListManager.getInstance().removeByPath(videoPath);
        setResult(RESULT_OK);
        finish();
        AppUtils.showLongToast(StringResources.delete_record_success);
        deleteAd.showAd(this, null);
    }

    private void close() {
        finish();
    }

    /**
     * Called by the player's controller visibility listener so the top bar hides and shows
     * together with the playback controls.
     */
    private void setTopBarVisibility(int visibility) {
        topBar.setVisibility(visibility);
    }
}

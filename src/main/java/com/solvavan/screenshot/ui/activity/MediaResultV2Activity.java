package com.solvavan.screenshot.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ads.NativeAdHelper;

import app.ui2.BaseActivity;

import billing.BillingHelper;
import billing.PermissionUtil;

import app.capture.ScreenRecordHelper;
import app.capture.ScreenshotManager;
import app.capture.VideoListManager;

import com.bumptech.glide.Glide;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;

import app.dialog.ConfirmCallback;
import app.dialog.DeleteDialog;
import app.dialog.ImageViewer;

import app.res.AppLogger;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import app.storage.ScreenUtils;

import util.AppUtils;
import util.PreferenceUtils;

/**
 * Page shown after a screenshot or recording is saved. It offers open, share and delete, plus an
 * optional native ad.
 */
public class MediaResultV2Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MediaResultV2Activity";

    public String filePath;
    public FrameLayout adContainer;
    public ImageView thumbnailView;
    public boolean isVideo;
    public NativeAdHelper adHelper;
    public boolean adHidden;

    /**
     * 跳转到完成页面
     */
    public static void launch(Context context, String path, boolean video, boolean bubble) {
        launchWithCode(context, path, video, bubble, 0);
    }

    /**
     * 跳转到完成页面 (带来源码)
     */
    public static void launchWithCode(Context context, String path, boolean video, boolean bubble, int code) {
        Intent intent = new Intent(context, MediaResultV2Activity.class);
        intent.putExtra("path", path);
        intent.putExtra(CoreService.EXTRA_FROM, code);
        intent.putExtra("isVideo", video);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The app is started first when the current activity is not a BaseActivity.
        if (!(AppUtils.getCurrentActivity() instanceof BaseActivity)) {
            ScreenshotApp.getInstance().init();
        }

        if (bubble) {
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, ScreenUtils.getPendingIntentFlags(true));
            BaseActivity.sendIntentSafely(pi);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_media_result_v2;

    }

    @Override
    public void loadData() {
        // adHidden comes from startRecording. When it is true, no ad is loaded here and onStart
        // leaves the container alone.
        adHidden = ScreenRecordHelper.startRecording(this);

        // 加载缩略图
        Glide.with(this).load(filePath).into(thumbnailView);

        // 初始化广告
        adContainer = (FrameLayout) findViewById(ViewIds.ad_container);
        // The helper is created once and reused if loadData runs again.
        if (!adHidden && PermissionUtil.isAdAllowed(getApplicationContext())) {
            if (adHelper == null) {
                adHelper = new NativeAdHelper("srl_rec_complete", adContainer);
            }
            AppLogger.log(TAG, "placementView()");
            adHelper.showNativeAd(this);
        }
    }


    @Override
    public void initViews() {
        thumbnailView = (ImageView) findViewById(ViewIds.notify_top_icon);

        findViewById(ViewIds.notify_top_left).setOnClickListener(this);
        findViewById(ViewIds.notify_bottom_play).setOnClickListener(this);
        findViewById(ViewIds.notify_bottom_share).setOnClickListener(this);
        findViewById(ViewIds.notify_top_action).setOnClickListener(this);
        findViewById(ViewIds.notify_bottom_del).setOnClickListener(this);

        isVideo = getIntent().getBooleanExtra("isVideo", false);
        filePath = getIntent().getStringExtra("path");

        TextView titleText = (TextView) findViewById(ViewIds.notify_top_title);
        TextView summaryText = (TextView) findViewById(ViewIds.notify_top_summary);
        View playHint = findViewById(ViewIds.notify_top_play_overlay);
        if (isVideo) {
            playHint.setVisibility(View.VISIBLE);
            titleText.setText(StringResources.notify_top_record_title);
            summaryText.setText(StringResources.notify_top_record_summary);
        } else {
            playHint.setVisibility(View.GONE);
            titleText.setText(StringResources.notify_top_screenshot_title);
            summaryText.setText(StringResources.notify_top_screenshot_summary);
        }

        // Code 10 shows the screen-off tip only once, because k_scoff_s is cleared before the
        // dialog.
        if (getIntent().getIntExtra(CoreService.EXTRA_FROM, 0) == 10
                && (Boolean) PreferenceUtils.getPreference("k_scoff_s",true)) {
            PreferenceUtils.putPreference("k_scoff_s",false);
            new AlertDialog.Builder(this)
                    .setMessage(StringResources.pause_on_screen_off_tip)
                    .setPositiveButton(StringResources.dialog_confirm, null)
                    .show();
        }
    }

    @Override
    public void onSetListeners() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VideoPreviewActivity.handleActivityResult(this, requestCode, resultCode,data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // All three buttons open home, then the matching preview, then close this page.
        if (id == ViewIds.notify_top_left || id == ViewIds.notify_bottom_play || id == ViewIds.notify_top_action) {
            HomeActivity.start(this);
            if (isVideo) {
                VideoPreviewActivity.startPreview(this, filePath);
            } else {
                Intent intent = ScreenshotPreviewActivity.newIntent(this, filePath);
                startActivity(intent);
            }
            finish();
        } else if (id == ViewIds.notify_bottom_share) {
            final ImageViewer dialog = new ImageViewer(this, filePath, isVideo ? "video/*" : "image/*");
            // Picking any share target closes this page.
            dialog.setOnItemClickListener(new ImageViewer.Listener() {
                @Override
                public void onItemClick(View view, int position) {
                    finish();
                }
            });
            dialog.show();
        } else if (id == ViewIds.notify_bottom_del) {
            final DeleteDialog dialog = new DeleteDialog(this, isVideo ? StringResources.dialog_delete_record_text : StringResources.dialog_delete_screenshot_text);
            dialog.setListener(new ConfirmCallback<Void>() {
                @Override
                public void onConfirm(Void o) {
                    // Removal goes through the list manager for the media type, then the page
                    // closes and a toast confirms.
                    if (isVideo) {
                        VideoListManager.getInstance().removeByPath(filePath);
                    } else {
                        ScreenshotManager.getInstance().removeByPath(filePath);
                    }
                    finish();
                    AppUtils.showLongToast(isVideo ? StringResources.delete_record_success : StringResources.delete_screenshot_success);
                }
            });
            AppLogger.log(TAG, "dialog - show()");
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log(TAG, "onDestroy  -> mAdHelper != null : " + (adHelper != null) + " mIsVideo: " + isVideo);
        // Pairs with startRecording in loadData.
        ScreenRecordHelper.stopRecording();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Turns rate_show off only when a timestamp is set, more than 10000 ms (10 s) have passed,
        // and rate_clicked is true. In every other case the timestamp is reset to 0. Returning
        // after 5 s therefore clears it.
        long timestamp = (Long) PreferenceUtils.getPreference("rate_timestamp",0L);
        if ((timestamp != 0 && System.currentTimeMillis() - timestamp > 10000)
                && (boolean) PreferenceUtils.getPreference("rate_clicked",false)) {
            PreferenceUtils.putPreference("rate_show",false);
        } else {
            PreferenceUtils.putPreference("rate_timestamp", 0L);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on adContainer having been bound in loadData. INVISIBLE keeps the space the ad
        // used.
        if (!adHidden && BillingHelper.isProUser()) {
            adContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

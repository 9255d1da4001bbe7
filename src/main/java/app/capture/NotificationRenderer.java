/*
 * Fills the two RemoteViews of a notification according to type: 0 draws the control panel whose
 * buttons follow recState and the saved record mode, 1 and 2 show a finished recording or
 * screenshot with open, share and delete actions, and 3 and 4 show a video or image thumbnail with
 * text but no click actions. Callers set type, recState and filePath before update runs. Every
 * button gets a PendingIntent built from context with a fixed request code, so taps are routed to
 * activities or broadcasts named by CoreService actions.
 */
package app.capture;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.RemoteViews;

import app.res.DrawableIds;
import app.res.StringResources;
import app.res.ViewIds;

import com.solvavan.screenshot.RecState;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.activity.NotificationBridgeActivity;
import com.solvavan.screenshot.ui.activity.NotifyActionActivity;
import com.solvavan.screenshot.ui.activity.PermissionRequestActivity;
import com.solvavan.screenshot.ui.activity.ScreenshotPreviewActivity;
import com.solvavan.screenshot.ui.activity.VideoPreviewActivity;

import media.util.ImageUtils;
import media.util.Logger;

import app.storage.ScreenUtils;

import util.AppUtils;
import util.PreferenceUtils;

public class NotificationRenderer extends NotificationRegistry.Updater {

    /**
     * Picks the layout in update: 0 control panel, 1 recording, 2 screenshot, 3 video, 4 image;
     * other values leave both views untouched.
     */
    public int type = 0;
    public Context context;
    /**
     * Read only by updateCoreTypeView, which calls toString on it, so it must be set before a
     * type-0 update.
     */
    public RecState recState;
    /**
     * Path of the media file shown by types 1 to 4; used both to load the thumbnail and to build
     * the preview, share and delete intents.
     */
    public String filePath;

    public NotificationRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void update(RemoteViews bigView, RemoteViews small) {
        switch (type) {
            case 0:
                updateCoreTypeView(bigView, small);
                break;
            case 1:
                updateRecordTypeView(bigView, small);
                break;
            case 2:
                updateScreenshotTypeView(bigView, small);
                break;
            case 3:
                updateVideoTypeView(bigView, small);
                break;
            case 4:
                updateImageTypeView(bigView, small);
                break;
            default:
                break;
        }
    }

    public final PendingIntent getActivityPendingIntent(int requestCode, Intent intent) {
        return PendingIntent.getActivity(context, requestCode, intent, ScreenUtils.getPendingIntentFlags(true));
    }

    public final PendingIntent getBcPendingIntent(int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, ScreenUtils.getPendingIntentFlags(true));
    }

    /**
     * The top action, and for video also the play button, open the preview screen through one
     * PendingIntent with request code 0; share and delete go to NotifyActionActivity with
     * operations 1 and 2 under request codes 1 and 2.
     */
    public final void addActions(RemoteViews expandView, RemoteViews bigView, boolean isVideo) {
        Intent intent;
        if (isVideo) {
            intent = VideoPreviewActivity.newIntent(AppUtils.getAppContext(), filePath);
        } else {
            intent = ScreenshotPreviewActivity.newIntent(AppUtils.getAppContext(), filePath);
        }
        // The intent is launched from a notification, outside any activity, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = getActivityPendingIntent(0, intent);
        expandView.setOnClickPendingIntent(ViewIds.notify_top_action, pendingIntent);
        bigView.setOnClickPendingIntent(ViewIds.notify_top_action, pendingIntent);

        if (isVideo) {
            expandView.setOnClickPendingIntent(ViewIds.notify_bottom_play, pendingIntent);
            bigView.setOnClickPendingIntent(ViewIds.notify_bottom_play, pendingIntent);
        }

        // action 1: share
        intent = NotifyActionActivity.createIntent(AppUtils.getAppContext(), filePath, 1, isVideo);
        // Android tells PendingIntents apart by intent identity and request code, not extras, so
        // share and delete keep separate codes in case their intents differ only in extras.
        pendingIntent = getActivityPendingIntent(1, intent);
        expandView.setOnClickPendingIntent(ViewIds.notify_bottom_share, pendingIntent);
        bigView.setOnClickPendingIntent(ViewIds.notify_bottom_share, pendingIntent);

        // action 2: delete
        intent = NotifyActionActivity.createIntent(AppUtils.getAppContext(), filePath, 2, isVideo);
        pendingIntent = getActivityPendingIntent(2, intent);
        expandView.setOnClickPendingIntent(ViewIds.notify_bottom_del, pendingIntent);
        bigView.setOnClickPendingIntent(ViewIds.notify_bottom_del, pendingIntent);
    }

    /**
     * For video a frame is taken with MediaMetadataRetriever, whose failure hides the big
     * thumbnail, and the retriever is released either way; for images decodeFile is used, which
     * returns null on an unreadable file.
     */
    public final void setImage(RemoteViews expandView, RemoteViews bigView, boolean isVideo) {
        Bitmap bitmap = null;
        if (isVideo) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(filePath);
                bitmap = media.getFrameAtTime();
            } catch (Exception e) {
                bigView.setViewVisibility(ViewIds.action_over_thumb, View.GONE);
            } finally {
                try {
                    media.release();
                } catch (Exception ignored) {
                }
            }

        } else {
            bitmap = BitmapFactory.decodeFile(filePath);
        }

        // A null bitmap leaves all three image slots untouched. Example: a 1080x2340 screenshot
        // scales by 512/2340 ≈ 0.219 to about 236x512, while a 400x300 image gets min(1, 1.28) = 1
        // and is not enlarged.
        if (bitmap != null) {
            // A full-size frame would make the views too large to post, so the longer side is
            // scaled to at most 512 px.
            bitmap = ImageUtils.scaleBitmap(bitmap, Math.min(1f, 512f / Math.max(bitmap.getWidth(), bitmap.getHeight())));
            expandView.setImageViewBitmap(ViewIds.notify_top_icon, bitmap);
            bigView.setImageViewBitmap(ViewIds.notify_top_icon, bitmap);
            bigView.setImageViewBitmap(ViewIds.action_over_thumb, bitmap);
        }
    }

    public final void setRecordContent(RemoteViews expandView, RemoteViews bigView) {
        setContent(expandView, bigView, StringResources.notify_top_record_title, StringResources.notify_top_record_summary, StringResources.watch);
    }

    public final void setScreenshotContent(RemoteViews expandView, RemoteViews bigView) {
        setContent(expandView, bigView, StringResources.notify_top_screenshot_title, StringResources.notify_top_screenshot_summary, StringResources.watch);
    }

    /**
     * Arguments are string resource ids resolved through AppUtils.getString; bigView may be null,
     * expandView may not.
     */
    public final void setContent(RemoteViews expandView, RemoteViews bigView, int title, int summary, int actionText) {
        expandView.setTextViewText(ViewIds.notify_top_title, AppUtils.getString(title));
        expandView.setTextViewText(ViewIds.notify_top_summary, AppUtils.getString(summary));
        expandView.setTextViewText(ViewIds.notify_top_action, AppUtils.getString(actionText));

        if (bigView != null) {
            bigView.setTextViewText(ViewIds.notify_top_title, AppUtils.getString(title));
            bigView.setTextViewText(ViewIds.notify_top_summary, AppUtils.getString(summary));
            bigView.setTextViewText(ViewIds.notify_top_action, AppUtils.getString(actionText));
        }
    }

    public void setState(RecState state) {
        this.recState = state;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The icon is set only when both ids are positive, but the click is always set, so passing
     * null, as the START case in record mode 2 does, takes the button's action away.
     */
    public final void setIconAction(RemoteViews expandView, RemoteViews bigView, int id, int icon, PendingIntent intent) {
        if (id > 0 && icon > 0) {
            expandView.setImageViewResource(id, icon);
            bigView.setImageViewResource(id, icon);
        }
        expandView.setOnClickPendingIntent(id, intent);
        bigView.setOnClickPendingIntent(id, intent);
    }

    /**
     * Draws the control panel for recState: INIT and STOP offer record and home, INIT also
     * screenshot, close and paint, and any other state offers pause or resume plus stop; the
     * camera toggle is always drawn.
     */
    public final void updateCoreTypeView(RemoteViews expandView, RemoteViews bigView) {
        PendingIntent pendingIntent;
        Intent intent;
        int recMode;
        expandView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        bigView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        Logger.logDebug("NotificationRenderer", " => updateCoreTypeView: %s", recState.toString());
        // The stored value must be an Integer or the cast throws; only modes 1 and 2 change the
        // record button below, with 1 as default.
        recMode = (Integer) PreferenceUtils.getPreference("record_mode", 1);
        if (recState == RecState.INIT || recState == RecState.STOP) {
            Intent recIntent = new Intent(context, PermissionRequestActivity.class).setAction(CoreService.ACTION_RECORD);
            recIntent.putExtra(CoreService.EXTRA_FROM, 1);
            intent = recIntent;
            pendingIntent = getActivityPendingIntent(5, intent);
            bigView.setTextViewText(ViewIds.notify_top_action, AppUtils.getString(StringResources.record));
            bigView.setOnClickPendingIntent(ViewIds.notify_top_action, pendingIntent);
            setIconAction(expandView, bigView, ViewIds.core_notify_record_start, DrawableIds.ic_notify_record_start, pendingIntent);
            //  点击主页图标回到首页
            intent = new Intent(context, NotificationBridgeActivity.class).setAction(CoreService.ACTION_HOME);
            intent.putExtra(CoreService.EXTRA_FROM, 1);
            pendingIntent = getActivityPendingIntent(4, intent);
            setIconAction(expandView, bigView, ViewIds.core_notify_home, DrawableIds.ic_notify_home, pendingIntent);
            // STOP shows only record and home; the screenshot, close and paint buttons and the
            // title texts are set only here for INIT, so this call leaves them unchanged in STOP.
            if (recState == RecState.INIT) {
                //  截屏
                intent = new Intent(context, PermissionRequestActivity.class).setAction(CoreService.ACTION_SCREENSHOT);
                intent.putExtra(CoreService.EXTRA_FROM, 1);
                pendingIntent = getActivityPendingIntent(9, intent);
                setIconAction(expandView, bigView, ViewIds.core_notify_screenshot, DrawableIds.ic_notify_screenshot, pendingIntent);

                //  关闭通知
                intent = new Intent().setAction(CoreService.ACTION_CLOSE);
                intent.putExtra(CoreService.EXTRA_FROM, 1);
                pendingIntent = getBcPendingIntent(10, intent);
                setIconAction(expandView, bigView, ViewIds.core_notify_close, DrawableIds.ic_notify_close, pendingIntent);

                // 绘图
                if (ScreenUtils.isOverlayGranted()) {
                    intent = new Intent().setAction(CoreService.ACTION_PAINT);
                    intent.putExtra(CoreService.EXTRA_FROM, 1);
                    pendingIntent = getBcPendingIntent(12, intent);
                } else {
                    intent = new Intent(context, NotificationBridgeActivity.class).setAction(CoreService.ACTION_PAINT);
                    intent.putExtra(CoreService.EXTRA_FROM, 2);
                    pendingIntent = getActivityPendingIntent(12, intent);
                }
                setIconAction(expandView, bigView, ViewIds.core_notify_paint, DrawableIds.ic_notify_paint, pendingIntent);

                bigView.setTextViewText(ViewIds.notify_top_title, AppUtils.getString(StringResources.core_notify_title));
                bigView.setTextViewText(ViewIds.notify_top_summary, AppUtils.getString(StringResources.core_notify_summary));
            }
        } else {
            // In mode 2 a running recording offers no pause, so the record button's click is
            // cleared instead.
            if (recMode == 2 && recState == RecState.START) {
                bigView.setOnClickPendingIntent(ViewIds.notify_top_action, null);
                setIconAction(expandView, bigView, ViewIds.core_notify_record_start, DrawableIds.ic_notify_record_start, null);
            }

            // Mode 1 swaps the record button's icon and action: pause while START or RESUME,
            // resume while PAUSE.
            if (recMode == 1 && (recState == RecState.START || recState == RecState.RESUME)) {
                // 暂停
                intent = new Intent().setAction(CoreService.ACTION_PAUSE);
                intent.putExtra(CoreService.EXTRA_FROM, 1);
                pendingIntent = getBcPendingIntent(6, intent);
                setIconAction(expandView, bigView, ViewIds.core_notify_record_start, DrawableIds.ic_notify_record_pause, pendingIntent);
            }

            if (recMode == 1 && recState == RecState.PAUSE) {
                intent = new Intent().setAction(CoreService.ACTION_RESUME);
                intent.putExtra(CoreService.EXTRA_FROM, 1);
                pendingIntent = getBcPendingIntent(7, intent);
                setIconAction(expandView, bigView, ViewIds.core_notify_record_start, DrawableIds.ic_notify_record_continue, pendingIntent);
            }

            // In any recording state the top action and the home slot both become stop, sharing
            // one broadcast PendingIntent with request code 8.
            bigView.setTextViewText(ViewIds.notify_top_action, AppUtils.getString(StringResources.stop));

            intent = new Intent().setAction(CoreService.ACTION_STOP);
            intent.putExtra(CoreService.EXTRA_FROM, 1);
            pendingIntent = getBcPendingIntent(8, intent);
            bigView.setOnClickPendingIntent(ViewIds.notify_top_action, pendingIntent);
            setIconAction(expandView, bigView, ViewIds.core_notify_home, DrawableIds.ic_notify_record_stop, pendingIntent);
        }

        Logger.logDebug("NotificationRenderer", " => updateCoreTypeView: update notification camera");
        // camera exchange button
        boolean isCamOpen = (Boolean) PreferenceUtils.getPreference("camera_open", Boolean.FALSE);
        intent = new Intent(context, PermissionRequestActivity.class).setAction(CoreService.ACTION_CAMERA);
        intent.putExtra(CoreService.EXTRA_FROM, 1);
        pendingIntent = getActivityPendingIntent(11, intent);
        setIconAction(expandView, bigView, ViewIds.core_notify_camera,
                isCamOpen ? DrawableIds.ic_notify_camera_enable : DrawableIds.ic_notify_camera_disable, pendingIntent);
    }

    /**
     * Type 3: recording text and a video frame, with no click actions and the edit button hidden
     * in the expanded view only.
     */
    public final void updateVideoTypeView(RemoteViews expandView, RemoteViews bigView) {
        setRecordContent(expandView, bigView);
        expandView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        bigView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        expandView.setViewVisibility(ViewIds.notify_bottom_edit, View.GONE);
        setImage(expandView, bigView, true);
    }

    /**
     * Type 4: screenshot text and image, with the play overlay, play and edit buttons hidden in
     * the expanded view only and no click actions.
     */
    public final void updateImageTypeView(RemoteViews expandView, RemoteViews bigView) {
        setScreenshotContent(expandView, bigView);
        expandView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        expandView.setViewVisibility(ViewIds.notify_bottom_play, View.GONE);
        expandView.setViewVisibility(ViewIds.notify_bottom_edit, View.GONE);
        setImage(expandView, bigView, false);
    }

    /**
     * Type 1 changes no visibility, so the play overlay and play button stay as they are;
     * addActions with isVideo true wires the play button too.
     */
    public final void updateRecordTypeView(RemoteViews expandView, RemoteViews bigView) {
        Logger.logDebug("NotificationRenderer", " => updateRecordTypeView: ");
        setRecordContent(expandView, bigView);
        setImage(expandView, bigView, true);
        addActions(expandView, bigView, true);
    }

    /**
     * Type 2 hides the play overlay in both views and the play button in bigView, since addActions
     * gives play no action for images.
     */
    public final void updateScreenshotTypeView(RemoteViews expandView, RemoteViews bigView) {
        Logger.logDebug("NotificationRenderer", " => updateScreenshotTypeView: ");
        setScreenshotContent(expandView, bigView);
        expandView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        bigView.setViewVisibility(ViewIds.notify_top_play_overlay, View.GONE);
        bigView.setViewVisibility(ViewIds.notify_bottom_play, View.GONE);
        setImage(expandView, bigView, false);
        addActions(expandView, bigView, false);
    }
}

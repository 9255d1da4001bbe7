/*
 * Provides a Quick Settings tile that opens PermissionRequestActivity with the screenshot action.
 * onStartListening only redraws the tile, while onClick redraws it and also launches. If the
 * device is locked but not secure, the launch goes through unlockAndRun so it waits until unlock.
 */
package com.solvavan.screenshot.service;

import app.res.DrawableIds;
import app.res.StringResources;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.solvavan.screenshot.ui.activity.PermissionRequestActivity;

public class ScreenshotTileService extends TileService {

    /**
     * Kept in one field so the same Runnable is either passed to unlockAndRun or run at once.
     */
    public final Runnable openPermissionAction = this::launchPermissionRequest;

    @Override
    public void onStartListening() {
        refreshTile(false);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onClick() {
        super.onClick();
        refreshTile(true);
    }

    /**
     * shouldLaunch is false when the tile only becomes visible and true on a click, so the
     * activity starts only on a click.
     */
    public final void refreshTile(boolean shouldLaunch) {
        Tile tile = getQsTile();
        // getQsTile can return null when the tile is not bound, and then nothing is updated.
        if (tile == null) {
            return;
        }

        boolean locked = isLocked();
        // The tile is unavailable only when locked behind a secure keyguard. A locked but insecure
        // keyguard stays active, and a click goes through unlockAndRun. The label is set
        // only in the active branch.
        if (locked && isSecure()) {
            tile.setState(Tile.STATE_UNAVAILABLE);
            tile.setIcon(Icon.createWithResource(this, DrawableIds.ic_qs_screenshot_unavailable));
        } else {
            tile.setState(Tile.STATE_ACTIVE);
            tile.setIcon(Icon.createWithResource(this, DrawableIds.ic_qs_screenshot_active));
            tile.setLabel(getString(StringResources.screenshot_label));
            if (shouldLaunch) {
                runScreenshotAction();
            }
        }

        tile.updateTile();
    }

    /**
     * 启动权限请求界面
     */
    public final void launchPermissionRequest() {
        Intent intent = new Intent(getApplication(), PermissionRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(CoreService.ACTION_SCREENSHOT);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every click reuse one PendingIntent,
        // refreshed with the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplication(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14 及以上通过 PendingIntent 启动
            startActivityAndCollapse(pendingIntent);
        } else {
            // 旧版本直接使用 Intent 启动
            startActivityAndCollapse(intent);
        }
    }

    /**
     * 锁屏时先解锁再执行，否则直接执行
     */
    public final void runScreenshotAction() {
        if (isLocked()) {
            unlockAndRun(openPermissionAction);
        } else {
            openPermissionAction.run();
        }
    }

}

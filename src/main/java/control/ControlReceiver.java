package control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.EventNames;
import app.storage.ScreenUtils;

import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.activity.NotificationBridgeActivity;

import util.AppUtils;

/**
 * Receives the control notification's broadcasts (pause, resume, stop, close, paint, home),
 * which CoreService registers for this app only, and hands each to CoreService.
 */
public class ControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a source count as the notification (1).
        int from = intent.getIntExtra(CoreService.EXTRA_FROM, 1);
        String action = intent.getAction();
        // Painting needs the overlay; without it the bridge screen asks for it first.
        if (CoreService.ACTION_PAINT.equals(action) && !ScreenUtils.isOverlayGranted()) {
            AppUtils.collapseStatusBar();
            Intent bridge = new Intent(context, NotificationBridgeActivity.class).setAction(action);
            bridge.putExtras(intent);
            bridge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bridge);
        } else {
            if (CoreService.ACTION_STOP.equals(action) && from == 1) {
                ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.recStopNotiClick);
            }
            CoreService.startWithAction(context, action, intent);
        }
    }
}

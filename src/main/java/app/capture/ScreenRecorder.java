/*
 * Posts the recording notification: on Android O and later it first creates a silent
 * "recorder.screen" channel, then builds a notification with custom small and big views, registers
 * it in NotificationRegistry under id 65538 with a NotificationRenderer callback, sets the
 * renderer to the service's current recording state and shows it. The static running flag is set
 * at the start and cleared only if showing throws.
 */
package app.capture;

import app.res.DrawableIds;
import app.res.LayoutRes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.solvavan.screenshot.RecState;
import com.solvavan.screenshot.service.CoreService;

public class ScreenRecorder {
    public static boolean running;

    public void startRecording(Context ctx) {
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(ctx);
        }
        showNotification(ctx);
        try {
            // Looks up the entry that showNotification just registered to replace its INIT state
            // with CoreService.recState before the first show.
            NotificationRegistry.Entry entry = NotificationRegistry.getInstance().get(65538);
            if (entry != null) {
                NotificationRegistry.Updater holder = entry.callback;
                if (holder instanceof NotificationRenderer) {
                    ((NotificationRenderer) holder).setState(CoreService.recState);
                }
            }
            NotificationRegistry.getInstance().show(65538);
        } catch (AndroidRuntimeException t) {
            t.printStackTrace();
            running = false;
        }
    }

    private void createChannel(Context ctx) {
        // Lights, vibration and sound are switched off both here and on the builder, since devices
        // before O ignore channels.
        NotificationChannel channel = new NotificationChannel("recorder.screen", "recorder", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        NotificationManagerCompat.from(ctx).createNotificationChannel(channel);
    }

    private Notification showNotification(Context ctx) {
        NotificationRegistry.Entry entry = new NotificationRegistry.Entry();
        RemoteViews small = new RemoteViews(ctx.getPackageName(), LayoutRes.layout_core_notification);
        RemoteViews big = new RemoteViews(ctx.getPackageName(), LayoutRes.layout_core_big_notification);
        Notification notif = new NotificationCompat.Builder(ctx, "recorder.screen")
                .setSmallIcon(DrawableIds.ic_notify_small)
                .setCustomContentView(small)
                .setCustomBigContentView(big)
                .setSound(null)
                .setVibrate(null)
                .setLights(0, 0, 0)
                .build();
        // The renderer fills both views once before they are stored, so the entry is complete even
        // before show calls it again.
        NotificationRenderer cb = new NotificationRenderer(ctx);
        cb.setType(0);
        cb.setState(RecState.INIT);
        cb.update(small, big);
        entry.callback = cb;
        entry.context = ctx;
        entry.contentView = small;
        entry.bigContentView = big;
        // Not foreground, so NotificationRegistry.show posts it with notify rather than
        // startForeground.
        entry.isForeground = false;
        entry.notification = notif;
        NotificationRegistry.getInstance().put(65538, entry);
        return notif;
    }
}

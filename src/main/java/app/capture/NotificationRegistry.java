/*
 * Keeps one process-wide map from notification id to an Entry holding its context, built
 * notification, custom views and refresh callback. Callers build an Entry, put it under an id,
 * then call show, which refreshes the views through the callback and either posts the notification
 * or promotes a foreground service with it. cancel and cancelAll undo this, stopping such services
 * rather than only removing their notification. The permission notification is posted directly
 * without going through the map.
 */
package app.capture;

import app.res.DrawableIds;
import app.res.StringResources;
import app.storage.ScreenUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.collection.SimpleArrayMap;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import media.util.Logger;

public class NotificationRegistry {
    private SimpleArrayMap<Integer, Entry> notifications;
    private static NotificationRegistry instance;

    private NotificationRegistry() {
        notifications = new SimpleArrayMap<>();
    }

    /**
     * Double-checked locking creates the single instance on first use; later calls return it
     * without locking.
     */
    public static NotificationRegistry getInstance() {
        if (instance == null) {
            synchronized (NotificationRegistry.class) {
                if (instance == null) {
                    instance = new NotificationRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The entry is removed first, so an unknown or already cancelled id does nothing. A foreground
     * service entry is stopped, which also removes its notification; any other entry is cancelled
     * through its own context.
     */
    public void cancel(int id) {
        Entry entry = notifications.remove(id);

        if (entry != null) {
            if (entry.isForeground && entry.context instanceof Service) {
                Logger.logDebug("NotificationRegistry", " => cancel: service");
                stopService(entry);
            } else {
                Logger.logDebug("NotificationRegistry", " => cancel: normal");

                if (entry.context != null) {
                    NotificationManagerCompat.from(entry.context).cancel(id);
                }
            }
        }
    }

    /**
     * Cancels every notification of the app, including ones never put here, then stops each
     * registered foreground service.
     */
    public void cancelAll(Context ctx) {
        NotificationManagerCompat.from(ctx).cancelAll();

        for (int i = 0; i < notifications.size(); i++) {
            Entry entry = notifications.valueAt(i);

            if (entry.isForeground && entry.context instanceof Service) {
                stopService(entry);
            }
        }
    }

    /**
     * stopForeground(true) drops the notification before stopSelf ends the service; the entry's
     * context must be a Service or the cast throws.
     */
    public void stopService(Entry entry) {
        Service service = (Service) entry.context;
        service.stopForeground(true);
        service.stopSelf();
    }

    public void put(int id, Entry entry) {
        notifications.put(id, entry);
    }

    public Entry get(int id) {
        return (Entry) notifications.get(id);
    }

    // Asks the user to grant the background start permission in the app settings
    public void showPermissionNotification(Context context) {
        NotificationManagerCompat helper = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is shared with ScreenRecorder, which creates it with default
            // importance; Android keeps the importance set by whichever call creates the channel
            // first.
            NotificationChannel ch = new NotificationChannel("recorder.screen", "recorder", NotificationManager.IMPORTANCE_HIGH);
            helper.createNotificationChannel(ch);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "recorder.screen");
        builder.setSmallIcon(DrawableIds.ic_notify_small);
        builder.setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setOngoing(true);

        builder.setPriority(2);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        PendingIntent pi = PendingIntent.getActivity(context, 65542
                , intent, ScreenUtils.getPendingIntentFlags(false));
        final String title = context.getString(StringResources.dialog_permission_title);
        final String text = context.getString(StringResources.background_start_permissions);
        builder.setContentTitle( title)
                .setContentText( text)
                .setContentIntent(pi)
                .setAutoCancel(false);
        // This later setAutoCancel call wins, so tapping the notification dismisses it; the same
        // settings intent also serves as the full-screen intent.
        builder.setFullScreenIntent(pi, true).setAutoCancel(true);
        helper.notify(65542, builder.build());
    }

    public void show(int id) {
        Entry entry = (Entry) notifications.get(id);

        if (entry != null) {
            // The callback redraws the custom views before posting, so a notification shown again
            // reflects the latest state.
            if (entry.callback != null) {
                entry.callback.update(entry.contentView, entry.bigContentView);
            }

            // Foreground entries go through startForeground so the service is promoted with this
            // notification; other entries are posted normally if they have a context.
            if (entry.isForeground && entry.context instanceof Service) {
                ((Service) entry.context).startForeground(id, entry.notification);
            } else if (entry.context != null) {
                NotificationManagerCompat.from(entry.context).notify(id, entry.notification);
            }
        }
    }

    /**
     * Everything show and cancel need for one id; isForeground only takes effect when context is a
     * Service.
     */
    public static class Entry {
        public Context context;
        public Notification notification;
        public RemoteViews contentView;
        public RemoteViews bigContentView;
        public Updater callback;
        public boolean isForeground;
    }

    /**
     * Fills the custom views each time show runs for the entry.
     */
    public static abstract class Updater {
        public abstract void update(RemoteViews contentView, RemoteViews bigContentView);
    }
}

package control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells registered screens about the recording state: CoreService sends it when a recording
 * starts, stops or cannot start, and PermissionRequestActivity when a capture request ends.
 */
public class RecordNavigator {
    public static final int IDLE = 0;
    public static final int STATE_IDLE = IDLE;
    public static final int RECORDING = 1;
    public static final int STATE_RECORDING = RECORDING;
    public static final int NOT_STARTED = 2;
    /** The state a finished or cancelled capture request returns the screens to. */
    public static final int DESTINATION = NOT_STARTED;

    public static final String ACTION_STATE = "com.solvavan.screenshot.action.RECORD_STATE";
    public static final String EXTRA_STATE = "state";

    private static final Map<Context, BroadcastReceiver> receivers = new WeakHashMap<>();

    public interface Listener {
        void updateRecordButton(int state);
    }

    /** Broadcast inside this app; receivers run on the main thread. */
    public static void notifyState(Context context, int state) {
        Intent intent = new Intent(ACTION_STATE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_STATE, state);
        context.sendBroadcast(intent);
    }

    public static void navigate(Context context, int state) {
        notifyState(context, state);
    }

    public static synchronized void register(Context context, Listener listener) {
        unregister(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                listener.updateRecordButton(intent.getIntExtra(EXTRA_STATE, IDLE));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receivers.put(context, receiver);
    }

    public static synchronized void unregister(Context context) {
        BroadcastReceiver receiver = receivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}

package record;

import android.app.Activity;
import android.content.Intent;

import com.mibezo.ratelib.RateDialogActivity;

import util.PreferenceUtils;

/**
 * Drives the rate prompt (RateDialogActivity): when it is due, who is told about the rating, and
 * which market app opens for five stars. The dialog keeps its answers under rate_show,
 * rate_version and rate_time_last.
 */
public class RecordController {
    /** The prompt shows again at most once a day after it was answered. */
    public static final long PROMPT_INTERVAL = 24 * 60 * 60 * 1000L;

    public interface Listener {
        void onResult(int state, boolean working, String path);
    }

    private static RecordController instance;

    private Listener listener;
    private Runnable feedbackAction;
    private Activity host;

    public static synchronized RecordController getInstance() {
        if (instance == null) {
            instance = new RecordController();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the prompt when it is due. feedback runs when the user rates below five stars.
     * Returns whether the prompt opened.
     */
    public boolean showPromptIfDue(Activity activity, boolean showFeedback, Runnable feedback) {
        if (!isPromptDue()) {
            return false;
        }
        openPrompt(activity, showFeedback, feedback);
        return true;
    }

    /** Opens the prompt on request (the menu's five stars), whatever the saved state. */
    public void showPrompt(Activity activity, boolean showFeedback, Runnable feedback, int versionCode) {
        PreferenceUtils.putPreference("rate_request_version", versionCode);
        openPrompt(activity, showFeedback, feedback);
    }

    public boolean isPromptDue() {
        boolean show = (boolean) PreferenceUtils.getPreference("rate_show", true);
        long last = (long) PreferenceUtils.getPreference("rate_time_last", 0L);
        return show && System.currentTimeMillis() - last >= PROMPT_INTERVAL;
    }

    private void openPrompt(Activity activity, boolean showFeedback, Runnable feedback) {
        feedbackAction = showFeedback ? feedback : null;
        activity.startActivity(new Intent(activity, RateDialogActivity.class));
        notifyListener(0, true, null);
    }

    /** The dialog that is about to report a rating. */
    public void register(Activity activity) {
        host = activity;
    }

    /** Below five stars the feedback action runs; every rating reaches the listener. */
    public void notifyRated(int rate) {
        if (rate < 5 && feedbackAction != null) {
            Runnable action = feedbackAction;
            feedbackAction = null;
            action.run();
        }
        host = null;
        notifyListener(rate, false, null);
    }

    public String getMarketPackage() {
        return "com.android.vending";
    }

    private void notifyListener(int state, boolean working, String path) {
        if (listener != null) {
            listener.onResult(state, working, path);
        }
    }
}

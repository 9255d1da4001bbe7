package share;

import android.app.Activity;
import android.content.Intent;

/**
 * Sends a text through the system share sheet.
 */
public final class ShareIntent {
    private ShareIntent() {
    }

    /**
     * A null title gives the chooser no title; nothing happens when no app can receive the text.
     */
    public static void send(Activity activity, String title, String text, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            // no receiver
        }
    }
}

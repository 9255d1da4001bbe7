/*
 * One shared builder: callers chain prepare, setMessage and setPositiveButton, then show. The
 * fields stay on the instance between uses, which is why prepare comes first. show either fills a
 * Dialog itself or hands both strings to TipsActivity as extras, and bind fills the views the same
 * way in both cases.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.support.TipsIds;
import app.support.TipsLayoutIds;
import app.support.TipsStyleIds;

/**
 * Builds the one-button tips dialog. On an Activity it is a Dialog on that window; from any other
 * Context (no window token) it opens {@link TipsActivity} in a new task.
 */
public class DialogBuilder {
    private static DialogBuilder instance;

    public String message;
    public String positiveText;

    public static synchronized DialogBuilder getInstance() {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    /**
     * Clears what a previous use set.
     */
    public DialogBuilder prepare() {
        // Without this reset, a message or button text left from the previous tip would appear in
        // the next one.
        message = null;
        positiveText = null;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setPositiveButton(Context context, int textResId) {
        this.positiveText = context.getString(textResId);
        return this;
    }

    public void show(Context context) {
        // A finishing Activity takes the else branch, so the tip opens as TipsActivity in a new
        // task rather than on a closing window.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context, TipsStyleIds.Tips_Dialog);
            dialog.setContentView(TipsLayoutIds.layout_tips);
            bind(dialog.findViewById(TipsIds.tips_text), dialog.findViewById(TipsIds.tips_known),
                    message, positiveText, v -> dialog.dismiss());
            dialog.show();
        } else {
            Intent intent = new Intent(context, TipsActivity.class);
            intent.putExtra(TipsActivity.EXTRA_MESSAGE, message);
            intent.putExtra(TipsActivity.EXTRA_BUTTON, positiveText);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Used by both the Dialog and TipsActivity; text and button must be TextViews, or the casts
     * fail.
     */
    static void bind(android.view.View text, android.view.View button, String message, String buttonText,
                     android.view.View.OnClickListener onClick) {
        ((TextView) text).setText(message);
        // With no button text, the layout's own label stays.
        if (buttonText != null) {
            ((TextView) button).setText(buttonText);
        }
        button.setOnClickListener(onClick);
    }
}

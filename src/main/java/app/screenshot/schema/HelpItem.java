/*
 * Binds one help entry's display resources to an on/off preference and a FAQ launch. The
 * preference lives under prefKey and is read with Boolean.TRUE as the default, and openFaq starts
 * FAQActivity carrying the entry's action.
 */
package app.screenshot.schema;

import app.support.SharedPrefsUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solvavan.screenshot.ui.activity.FAQActivity;

/**
 * One help entry: a title string resource, an image resource, a preference key and the intent
 * action used to open the FAQ.
 */
public class HelpItem {
    public String action;

    public int titleResId;
    public String prefKey;
    public int imageResId;

    public HelpItem(int titleResId, int imageResId, String key, String action) {
        this.titleResId = titleResId;
        this.imageResId = imageResId;
        this.prefKey = key;
        this.action = action;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isPreferenceEnabled(Context context) {
        // The value is cast to Boolean and unboxed to boolean, so it must be a non-null Boolean.
        return (Boolean) SharedPrefsUtils.getValue(context, prefKey, Boolean.TRUE);
    }

    public void setPreferenceEnabled(Context context, boolean enabled) {
        SharedPrefsUtils.putValue(context, prefKey, enabled);
    }

    public void openFaq(Activity activity) {
        // Returns without starting anything when there is no activity or when it is finishing or
        // destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Intent faqIntent = new Intent(activity, FAQActivity.class);
        // Each entry's action string travels on the intent; a null action leaves the intent with
        // none.
        faqIntent.setAction(action);
        activity.startActivity(faqIntent);
    }
}

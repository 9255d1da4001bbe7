/*
 * Builder for a one-time guide. with creates a helper for an activity, and setLabel and addPage
 * collect the preference key part and the pages. show shows the pages one at a time as full-size
 * overlays on the window's decor view. Each overlay is inflated from its page's layout resource;
 * tapping it removes it and adds the next, until the last one is gone.
 */
package app.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

import app.support.SharedPrefsUtils;

/**
 * One-time guide overlay. The pages added are shown one after another over the activity's
 * content, each dismissed by a tap; once shown, the label is stored so the guide never shows
 * again.
 */
public class GuideHelper {
    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label;

    private GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public static GuideHelper with(Activity activity) {
        return new GuideHelper(activity);
    }

    public GuideHelper setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideHelper addPage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        String key = "guide_shown_" + label;
        // Nothing is shown when the activity is null or finishing, no page was added, or the flag
        // for this label is already stored.
        if (activity == null || activity.isFinishing() || pages.isEmpty()
                || (Boolean) SharedPrefsUtils.getValue(activity, key, Boolean.FALSE)) {
            return;
        }
        // The flag is stored before the first page appears, so the guide counts as shown even if
        // the user leaves partway through.
        SharedPrefsUtils.putValue(activity, key, true);
        showPage((ViewGroup) activity.getWindow().getDecorView(), 0);
    }

    private void showPage(ViewGroup root, int index) {
        // Past the last page nothing more is added, which ends the chain of taps.
        if (index >= pages.size()) {
            return;
        }
        View overlay = LayoutInflater.from(activity).inflate(pages.get(index).getLayoutResId(), root, false);
        // Clickable so taps stop at the overlay and do not reach the content beneath.
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> {
            root.removeView(overlay);
            showPage(root, index + 1);
        });
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

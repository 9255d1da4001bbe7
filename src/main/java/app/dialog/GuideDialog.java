/*
 * Shows a two-step guide with an illustration and a close button, and raises the window to an
 * overlay type when the overlay check passes. The constructor passes the image resource ID to the
 * base class as data and stores the two step string IDs. It then calls bindViews, which reads
 * rootView, both step IDs and data. rootView is assigned only in initView, so initView must
 * already have run when bindViews is called.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvavan.screenshot.ScreenshotApp;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.rom.RomBase;
import app.storage.ScreenUtils;
import app.ui2.BaseDialog;
import util.AppInfoUtils;
import util.AppUtils;

/**
 * Guide dialog showing two steps and an illustration, drawn as an overlay
 * when overlays are allowed.
 *
 */
public class GuideDialog extends BaseDialog {
    public int step1Text;
    public int step2Text;
    public View rootView;

    public GuideDialog(Activity activity, int iconID, int step1Text, int step2Text) {
        super(activity, iconID);
        this.step1Text = step1Text;
        this.step2Text = step2Text;
        // This call comes after both step fields are assigned because bindViews reads them.
        bindViews();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_lock_app;
    }

    @Override
    public int getTheme() {
        return StyleRes.AppTheme_Dialog_Delete;
    }

    @Override
    public void onInit() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without overlay permission, the window type is left unchanged.
        if (RomBase.getInstance().canDrawOverlays(ScreenshotApp.getInstance())) {
            int type = ScreenUtils.getOverlayWindowType();
            window.setType(type);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView(View view) {
        rootView = view;
    }

    /**
     * Wires the close icon, fills both step texts and sets the illustration. For the second step,
     * the formatted text containing the app name replaces the plain text set just before it.
     */
    public void bindViews() {
        rootView.findViewById(ViewIds.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Set text
        ((TextView) rootView.findViewById(ViewIds.tv_step1)).setText(step1Text);
        ((TextView) rootView.findViewById(ViewIds.tv_step2)).setText(step2Text);
        ((TextView) rootView.findViewById(ViewIds.tv_step2)).setText(
                AppUtils.getFormattedString(step2Text, AppInfoUtils.getAppName()));

        // Load image
        ImageView imageView = rootView.findViewById(ViewIds.ic_guide);
        // data must be the Integer drawable resource ID handed to the constructor.
        imageView.setImageResource((Integer) data);
    }
}

/*
 * Shows a notice about choosing the SD card, with the app name filled into its text, and reports
 * which button was tapped to a DialogCallback. onInit makes the window transparent and sizes it to
 * its content. initView wires both buttons to onClick, and every click ends in dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import util.AppInfoUtils;
import util.AppUtils;

public class AttentionDialog extends BaseDialog implements View.OnClickListener {

    public DialogCallback listener;

    public AttentionDialog(Activity activity, Void unused) {
        super(activity,unused);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_sdcard_choose_attention;
    }

    @Override
    public void onInit() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back press or an outside tap closes the window without calling listener.onCancel; only
        // the cancel button reaches it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView(View view) {
        ((TextView)view.findViewById(ViewIds.attention)).setText(
                AppUtils.getFormattedString(StringResources.choose_sdcard_dialog_attention,AppInfoUtils.getAppName()));
        view.findViewById(ViewIds.dialog_confirm).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Confirm passes null as data. listener is used without a null check, so setListener must
        // be called before either button can be tapped.
        if(viewId == ViewIds.dialog_confirm){
            listener.onConfirm(null);
        }else if(viewId == ViewIds.dialog_cancel) {
            listener.onCancel();
        }
        // Runs for any clicked view, after the callback has returned.
        dismiss();
    }
}

/*
 * Shows a single-choice list of strings as radio buttons under a title, with a close button, and
 * reports the picked position to an optional DialogCallback. initView unpacks the array passed to
 * the constructor into the title, the buttons and a preselected position. onInit sets the window
 * height from maxHeight.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import util.AppUtils;

public class OptionDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

    public DialogCallback listener;

    public OptionDialog(Activity activity, String[] options) {
        super(activity, options);
    }

    /**
     * maxHeightScale is the window height as a share of the screen height; 0 means use
     * getDefaultHeight.
     */
    public OptionDialog(Activity activity, String[] options, float maxHeightScale) {
        super(activity, options, maxHeightScale);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_settings_option;
    }

    @Override
    public int getTheme() {
        return StyleRes.AppTheme_Dialog_Delete;
    }

    @Override
    public void onInit() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();

        // A value of 0 falls back to WRAP_CONTENT from getDefaultHeight, and that value is written
        // back into maxHeight.
        if(maxHeight == 0) {
            maxHeight = getDefaultHeight();
        }
        lp.height = maxHeight;

        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void initView(View view) {
        // data: 首项为标题，末项为选中项下标，其余为选项
        ((TextView)view.findViewById(ViewIds.option_title)).setText(((String[])data)[0]);
        RadioGroup radioGroup = view.findViewById(ViewIds.option_list);
        // The loop skips the first and last entries. For {"Quality","Low","High","1"} it adds two
        // buttons, Low and High.
        for(int i = 1; i < ((String[])data).length - 1; i++) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each button is inflated from its own item layout and added at full width with
            // wrapped height.
            RadioButton radioButton = (RadioButton) AppUtils.inflateLayout(LayoutRes.layout_dialog_settings_option_item);
            radioButton.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            radioButton.setText(((String[])data)[i]);
            radioGroup.addView(radioButton,params);
        }

        radioGroup.setOnCheckedChangeListener(this);
        // The last entry is parsed as a child position, so in a group holding just the example's
        // buttons, "1" checks High. A non-numeric entry throws NumberFormatException, and an
        // out-of-range position makes getChildAt return null, which leaves nothing checked.
        View checked = radioGroup.getChildAt(Integer.parseInt(((String[])data)[((String[])data).length - 1]));
        if(checked != null) {
            radioGroup.check(checked.getId());
        }
        view.findViewById(ViewIds.option_close).setOnClickListener(this);
    }

    public int getDefaultHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        dismiss();
        if (listener != null) {
            // The reported index is the button's child position, the same numbering the preselect
            // entry uses, boxed as an Integer. The dialog is already dismissed when the listener
            // runs.
            int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            listener.onConfirm(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses; the listener gets no onCancel.
        if(v != null && v.getId() == ViewIds.option_close) {
            dismiss();
        }
    }
}

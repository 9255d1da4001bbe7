/*
 * Lets the user pick one of two record modes, marks the one stored under the record_mode
 * preference, and sends the choice to an optional DialogCallback. initView reads the preference
 * and sets the matching indicator view as selected. onClick switches the two indicators, reports
 * the mode as 1 or 2 and dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import util.PreferenceUtils;

public class RecordModeDialog extends BaseDialog implements View.OnClickListener {

    public View advancedView;
    public View basicView;

    public DialogCallback listener;

    public RecordModeDialog(Activity activity, Void unused) {
        super(activity, unused);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_settings_record_mode;
    }

    @Override
    public void initView(View view) {
        view.findViewById(ViewIds.record_mode_advanced_p).setOnClickListener(this);
        view.findViewById(ViewIds.record_mode_basic_p).setOnClickListener(this);
        view.findViewById(ViewIds.option_close).setOnClickListener(this);
        advancedView = view.findViewById(ViewIds.record_mode_advanced);
        basicView = view.findViewById(ViewIds.record_mode_basic);

        // 1 为高级模式，2 为基础模式
        int mode = (Integer) PreferenceUtils.getPreference("record_mode", 1);
        if(mode == 1) {
            advancedView.setSelected(true);
        }else if(mode == 2) {
            basicView.setSelected(true);
        }
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Clicks arrive on record_mode_advanced_p and record_mode_basic_p, while advancedView and
        // basicView only carry the selected state.
        if(viewID == ViewIds.record_mode_advanced_p){
            advancedView.setSelected(true);
            basicView.setSelected(false);
            if(listener != null) {
                listener.onConfirm(1);
            }
            dismiss();
        }else if(viewID == ViewIds.record_mode_basic_p) {
            advancedView.setSelected(false);
            basicView.setSelected(true);
            if(listener != null) {
                listener.onConfirm(2);
            }
            dismiss();
        } else if(viewID == ViewIds.option_close) {
            dismiss();
        }
    }
}

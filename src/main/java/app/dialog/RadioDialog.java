/*
 * Shows a list of text options in an AlertDialog, with an optional title and a cancel button; each
 * row pairs the text with a radio button. A tapped option is reported to an
 * OnOptionSelectedListener. selectedIndex is the shared state: selectOption moves the check mark
 * from the previous row to the new one, and a tap also closes the dialog after a short delay.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.capture.MessageDispatcher;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.StyleRes;

/**
 * 单选列表对话框
 *
 */
public class RadioDialog {
	
	public LinearLayout optionContainer;
	
	public String[] options;
	
	/**
	 * -1 means nothing is selected; any other value is a position both in optionContainer and in
	 * options.
	 */
	public int selectedIndex = -1;
	
	public OnOptionSelectedListener listener;
	
	public Activity activity;
	
	public AlertDialog dialog;

	public RadioDialog(Activity activity, String title, String[] options) {
		this.activity = activity;
		// This must be set before createView, which iterates over options to build the rows.
		this.options = options;

		View view = createView(activity, title);

		dialog = new AlertDialog.Builder(activity, StyleRes.AppTheme_RadioDialog)
		.setView(view)
		.setNegativeButton(StringResources.dialog_cancel, null)
		.create();
	}
	
	public final void selectOption(int index, boolean clicked) {
		// Each row's child 1 is its RadioButton. index must be a valid row position, or getChildAt
		// returns null and the chained cast fails.
		if(selectedIndex >= 0) {
			((RadioButton) ((ViewGroup)optionContainer.getChildAt(selectedIndex)).getChildAt(1)).setChecked(false);
		}
		((RadioButton) ((ViewGroup)optionContainer.getChildAt(index)).getChildAt(1)).setChecked(true);
		selectedIndex = index;
		if(clicked) {
			// The 300 ms delay keeps the new check mark visible briefly before the dialog closes.
			// The listener below is called right away, before that dismissal.
			MessageDispatcher.getMainHandler().postDelayed(new Runnable() {
				public void run() {
					dismissDialog();
				}
			}, 300);
			if(listener != null) {
				listener.onOptionSelected(options[selectedIndex], selectedIndex);
			}
		}
	}

    public void dismissDialog() {
        // The delayed dismiss may run after the activity has begun finishing, and this check skips
        // dismissal in that case.
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

	public final View createView(Context context, String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewGroup dialogView = (ViewGroup) inflater.inflate(LayoutRes.layout_radiodialog, null, false);
		TextView titleView = (TextView) dialogView.getChildAt(0);
		// A null or empty title hides the title view instead of leaving a blank line.
		if(TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				int index = (Integer)v.getTag();
				selectOption(index, true);
			}
		};
		optionContainer = (LinearLayout) dialogView.getChildAt(1);
		for(int i=0; i<options.length; i++) {
			String option = options[i];
			ViewGroup item = (ViewGroup) inflater.inflate(LayoutRes.layout_radiodialog_item, optionContainer, false);
			TextView textView = (TextView) item.getChildAt(0);
			RadioButton radioButton = (RadioButton) item.getChildAt(1);
			textView.setText(option);
			// selectedIndex is still -1 while the constructor builds the rows, so every button
			// starts unchecked; call select afterwards to preset one.
			radioButton.setChecked(i == selectedIndex);
			// The tag carries the row position, which clickListener unboxes and passes to
			// selectOption.
			item.setTag(i);
			item.setOnClickListener(clickListener);
			optionContainer.addView(item);
		}
		return dialogView;
	}
	
	public void setListener(OnOptionSelectedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Updates the check marks without closing the dialog or calling the listener.
	 */
	public void select(int index) {
		selectOption(index, false);
	}
	
	public void show() {
		dialog.show();
	}
	
	public interface OnOptionSelectedListener {
		void onOptionSelected(String option, int index);
	}
}

/*
 * Asks the user to confirm a deletion and passes the choice to an optional DialogCallback. The
 * message comes from a string resource ID given to the constructor, which the base class holds and
 * initView reads back from data. onInit sets the window width from a dimension resource and leaves
 * the height as it is.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.StyleRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import util.AppUtils;

/**
 * 将内容为R.string.resid的删除类对话框
 *
 */
public class DeleteDialog extends BaseDialog implements View.OnClickListener {

	public DialogCallback listener;

	public TextView cancelButton;
	public TextView deleteButton;

	public DeleteDialog(Activity activity, @StringRes int textResid) {
		super(activity, textResid);
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.layout_dialog_delete;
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
		// Only the width is overridden; the height keeps whatever the window attributes already
		// hold.
		lp.width = AppUtils.getDimensionPixelSize( DimenRes.dialog_delete_width);
		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

	}

	@Override
	public void initView(View view) {
	    // data must hold the Integer given to the constructor, or this cast throws.
	    int stringResid = (Integer)data;
		((TextView)view.findViewById(ViewIds.dialog_delete_text)).setText(stringResid);
		cancelButton = view.findViewById(ViewIds.dialog_cancel);
		deleteButton = view.findViewById(ViewIds.dialog_delete);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	public void setListener(DialogCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Each button first notifies the listener, if one is set, and then dismisses; clicks on
		// any other view do nothing.
		int viewId = v.getId();
		if(viewId == ViewIds.dialog_cancel) {
			if(listener != null) {
				listener.onCancel();
			}
			dismiss();
		}else if(viewId == ViewIds.dialog_delete) {
			if(listener != null) {
				listener.onConfirm(null);
			}
			dismiss();
		}
	}
}

/*
 * Edits a name in a text field, starting from the name given to the constructor, and returns the
 * typed text to an optional DialogCallback on confirm. show opens the soft keyboard on the field
 * once the dialog is up, and both buttons hide it again. An empty entry shows a toast and leaves
 * the dialog open.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.StyleRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import util.AppUtils;

public class RenameDialog extends BaseDialog implements View.OnClickListener {

    public DialogCallback listener;
    public EditText nameEdit;

    public RenameDialog(Activity activity, String name) {
        super(activity, name);
    }

    /**
     * Main-thread handler that defers the keyboard request in show.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_rename;
    }

    @Override
    public int getTheme() {
        return StyleRes.AppTheme_Dialog_Rename;
    }

    @Override
    public void onInit() {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = AppUtils.getDimensionPixelSize( DimenRes.dialog_rename_height);
        window.setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView(View view) {
        nameEdit = view.findViewById(ViewIds.dialog_rename_edit);
        nameEdit.setText((CharSequence) data);
        // With all text selected, the first keystroke replaces the old name.
        nameEdit.selectAll();
        view.findViewById(ViewIds.dialog_cancel).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Posting runs the keyboard request on a later main-loop turn, after super.show has
        // returned and the field sits in a showing window.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(nameEdit);
            }
        });
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.dialog_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
            // The keyboard is hidden after dismiss on both the cancel and confirm paths.
            AppUtils.hideKeyboard(nameEdit);
        } else if (viewId == ViewIds.dialog_confirm) {
            String name = nameEdit.getText().toString();
            // Only an empty string is rejected; a name made only of spaces passes
            // TextUtils.isEmpty and reaches the listener.
            if (TextUtils.isEmpty(name)) {
                AppUtils.showLongToast(StringResources.dialog_rename_edit_null);
                return;
            }
            if (listener != null) {
                // onConfirm receives the String name as its data.
                listener.onConfirm(name);
            }
            dismiss();
            AppUtils.hideKeyboard(nameEdit);
        }
    }
}

/*
 * Base for dialogs tied to an Activity. The constructor registers the dialog as a BaseActivity's
 * lifecycle listener, builds a Dialog with getTheme, inflates getLayoutId as its content, computes
 * maxHeight, then calls onInit and initView. Because these overridable methods run inside the
 * superclass constructor, subclass field initializers have not yet run when they are called.
 */
package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.res.StyleRes;

import util.AppUtils;

public abstract class BaseDialog implements BaseActivity.LifecycleListener {
    
    public final Activity activity;
    public final Object data;
    public final Dialog dialog;
    /**
     * Stays 0 unless maxHeightScale is above 0; a 2000 px display at 0.6 gives 1200. This class
     * only computes it.
     */
    public int maxHeight;
    
    public BaseDialog(Activity activity, Object data) {
        this(activity, data, 0);
    }
    
    /**
     * @param maxHeightScale 最大高度占设备高度的比例，大于 0 时生效
     */
    public BaseDialog(Activity activity, Object data, float maxHeightScale) {
        this.activity = activity;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setListener(this);
        }
        this.data = data;
        dialog = new Dialog(activity, getTheme());
        View view = View.inflate(activity, getLayoutId(), null);
        dialog.setContentView(view);
        if (maxHeightScale > 0) {
            maxHeight = (int) (AppUtils.getDisplayMetrics().heightPixels * maxHeightScale);
        }
        onInit();
        initView(view);
    }
    
    public abstract int getLayoutId();
    
    public abstract void initView(View view);
    
    public void onInit() {
    }
    
    public int getTheme() {
        return StyleRes.BaseDialog;
    }
    
    public void dismiss() {
        if (activity != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
    
    public void show() {
        // Skipped for a finishing activity; any exception from show is ignored, so a failed show
        // is silent.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void onStop() {
    }
    
    @Override
    public void onPause() {
    }
    
}

/*
 * Bottom share sheet built on BaseDialog. The constructors pack the path list and MIME type into
 * the dialog's data. initView unpacks them into a ShareHelper, which loads the receiving apps, and
 * a GridView shows those apps through TargetAdapter. onInit makes the window full width at the
 * bottom and closes it on an outside tap. Tapping an app closes the sheet, has ShareHelper send
 * the files to the target at that position, then tells the optional listener.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.StyleRes;
import app.storage.ShareHelper;
import app.ui2.BaseDialog;

/**
 * Share sheet for one or more media files: lists the apps that accept the MIME type (the ones
 * used last first) and sends the files to the app the user taps.
 */
public class ImageViewer extends BaseDialog implements AdapterView.OnItemClickListener {

    public interface Listener {
        void onItemClick(View view, int position);
    }

    public ShareHelper shareHelper;
    public Listener listener;

    public ImageViewer(Activity activity, String path, String mimeType) {
        // A single path is wrapped in a one-item list, so both constructors end in the same list
        // form.
        this(activity, single(path), mimeType);
    }

    public ImageViewer(Activity activity, ArrayList paths, String mimeType) {
        // The arguments travel as one Object[] of {paths, mimeType}; initView reads them back by
        // index in that order.
        super(activity, new Object[]{paths, mimeType});
    }

    private static ArrayList single(String path) {
        ArrayList paths = new ArrayList();
        paths.add(path);
        return paths;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_sharedialog;
    }

    @Override
    public int getTheme() {
        return StyleRes.AppTheme_Dialog;
    }

    @Override
    public void onInit() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView(View view) {
        // Depends on the array order set by the constructor: index 0 is the path list, index 1 the
        // MIME type.
        Object[] args = (Object[]) data;
        shareHelper = new ShareHelper();
        shareHelper.setPaths((ArrayList) args[0], (String) args[1]);
        // Targets are loaded before the adapter is attached, because the adapter's count and items
        // read them from shareHelper.
        shareHelper.loadTargets(activity.getPackageManager());
        GridView grid = view.findViewById(android.R.id.list);
        grid.setAdapter(new TargetAdapter(activity.getPackageManager()));
        grid.setOnItemClickListener(this);
    }

    public void setOnItemClickListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** Opens the share sheet. */
    public void share() {
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sheet is closed before the share starts. The listener hears about the tap only after
        // shareToTarget returns, with the same position.
        dismiss();
        shareHelper.shareToTarget(activity, position, "share");
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    /**
     * Reads shareHelper's targets on every call, so the grid shows whatever list ShareHelper
     * holds; each item id is its position.
     */
    class TargetAdapter extends BaseAdapter {
        final PackageManager pm;

        TargetAdapter(PackageManager pm) {
            this.pm = pm;
        }

        @Override
        public int getCount() {
            return shareHelper.getTargets().size();
        }

        @Override
        public Object getItem(int position) {
            return shareHelper.getTargets().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the cell the GridView hands back when there is one, else inflates the item
            // layout. Icon and label are loaded from the ResolveInfo through the PackageManager on
            // each call.
            View item = convertView != null ? convertView
                    : View.inflate(parent.getContext(), LayoutRes.layout_sharedialog_item, null);
            ResolveInfo info = (ResolveInfo) getItem(position);
            ((ImageView) item.findViewById(android.R.id.icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) item.findViewById(android.R.id.text1)).setText(info.loadLabel(pm));
            return item;
        }
    }
}

/*
 * Dialog offering an update described by a VersionInfo. The VersionInfo is passed to BaseDialog as
 * its data and cast back where needed. initView appends the version name to the layout's title
 * text and fills in the notes. Both buttons go to onClick, which always closes the dialog first;
 * only the update button then opens a link with ACTION_VIEW.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.remote.VersionInfo;
import app.res.LayoutRes;
import app.res.ShareLinks;
import app.res.StyleRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;

/**
 * Offers a newer version: its name and notes, "update" opens its download page (the store page
 * when the server gives none), "not now" closes.
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    public UpdateDialog(Activity activity, VersionInfo info) {
        super(activity, info);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_upgrade;
    }

    @Override
    public int getTheme() {
        return StyleRes.AppTheme_Dialog_Upgrade;
    }

    @Override
    public void onInit() {
        // A transparent window background, so only the layout's own drawing shows around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
    }

    @Override
    public void initView(View view) {
        // The title keeps its text from the layout, and a space plus the version name is appended
        // after it.
        VersionInfo info = (VersionInfo) data;
        ((TextView) view.findViewById(ViewIds.upgrade_title)).append(" " + info.getVersionName());
        ((TextView) view.findViewById(ViewIds.upgrade_content)).setText(info.getMemo());
        view.findViewById(ViewIds.upgrade_now).setOnClickListener(this);
        view.findViewById(ViewIds.upgrade_not_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == ViewIds.upgrade_now) {
            String url = ((VersionInfo) data).downloadUrl;
            // A null or empty download URL falls back to the app's share link, built from its own
            // package name.
            if (TextUtils.isEmpty(url)) {
                url = ShareLinks.getShareLink(activity, activity.getPackageName());
            }
            // startActivity throws when no app can open the URL; the exception is dropped, so the
            // tap then only closes the dialog.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                // no browser or store app on the device
            }
        }
    }
}

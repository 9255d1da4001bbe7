/*
 * Shows the screenshot manager's list in a pager, opened either at a position or at a file path;
 * the path wins when given. Share and delete read the current page from the pager each time they
 * run. The screen closes itself when the list is empty at start or becomes empty after a delete.
 */
package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.solvavan.screenshot.R;

import app.capture.ScreenshotManager;
import app.dialog.ConfirmCallback;
import app.dialog.DeleteDialog;
import app.dialog.ImageViewer;
import app.res.LayoutRes;
import app.res.StringResources;
import app.screenshot.adapter.ImageDetailAdapter;
import app.ui2.BaseActivity;
import util.AppUtils;

/**
 * Pages through the screenshots, starting at the given position or file; the current one can be
 * shared or deleted.
 */
public class ScreenshotPreviewActivity extends BaseActivity {
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_PATH = "path";

    private ViewPager2 pager;
    private ImageDetailAdapter adapter;

    /**
     * Only the path is passed; initViews turns it into a position through indexOfPath. The
     * new-task flag lets a context that is not an Activity start the screen.
     */
    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, ScreenshotPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * This takes an Activity, so no new-task flag is needed.
     */
    public static void start(Activity activity, int position) {
        Intent intent = new Intent(activity, ScreenshotPreviewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_screenshot_preview;
    }

    @Override
    protected void initViews() {
        ScreenshotManager manager = ScreenshotManager.getInstance();
        pager = findViewById(R.id.screenshot_pager);
        adapter = new ImageDetailAdapter(this, manager);
        pager.setAdapter(adapter);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // A path takes precedence. Without one, the position extra is used, with 0 as the default.
        int position = path != null ? manager.indexOfPath(path) : getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Any index outside the list falls back to page 0; for example, position 7 with 5 items
        // opens the first page. With no items, the screen closes before any button listeners are
        // set.
        if (position < 0 || position >= adapter.getItemCount()) {
            if (adapter.getItemCount() == 0) {
                finish();
                return;
            }
            position = 0;
        }
        pager.setCurrentItem(position, false);
        findViewById(R.id.screenshot_back).setOnClickListener(v -> finish());
        findViewById(R.id.screenshot_share).setOnClickListener(this::onShare);
        findViewById(R.id.screenshot_delete).setOnClickListener(this::onDelete);
    }

    private String currentPath() {
        // The pager index is used directly as the manager's index, so the adapter and manager must
        // list the same items in the same order.
        return ScreenshotManager.getInstance().getItem(pager.getCurrentItem()).getPath();
    }

    private void onShare(View v) {
        // Sharing uses the current page's file path with a generic image type.
        new ImageViewer(this, currentPath(), "image/*").show();
    }

    private void onDelete(View v) {
        DeleteDialog dialog = new DeleteDialog(this, StringResources.dialog_delete_record_text);
        dialog.setListener(new ConfirmCallback<Void>() {
            @Override
            public void onConfirm(Void args) {
                // The page is read when the user confirms, not when the dialog opened. The whole
                // adapter is then refreshed.
                ScreenshotManager.getInstance().removeAt(pager.getCurrentItem());
                adapter.notifyDataSetChanged();
                AppUtils.showLongToast(StringResources.delete_screenshot_success);
                // Closing when nothing is left stops currentPath from being read on an empty list.
                if (adapter.getItemCount() == 0) {
                    finish();
                }
            }
        });
        dialog.show();
    }
}

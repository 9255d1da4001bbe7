/*
 * Shows screenshots from the ScreenshotManager singleton in a three-column grid, with a
 * multi-select mode for sharing and deleting. Once permissions allow loading, the fragment
 * registers itself as the store's change listener. Each change notifies the adapter, marks the
 * data loaded, and recomputes the visible views and which action-mode items are enabled. Selection
 * runs through a support ActionMode: starting it stores the menu and marks the store working, and
 * finishing it clears the selection. On Android 11 and later, deletion uses a system request when
 * MediaStoreHelper returns one, and otherwise an in-app dialog.
 */
package app.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.ScreenshotManager;
import app.decoration.GridSpacingDecoration;
import app.dialog.ConfirmCallback;
import app.dialog.DeleteDialog;
import app.permission.PermissionUtils;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.screenshot.adapter.ScreenshotAdapter;
import app.storage.MediaStoreHelper;

import com.solvavan.screenshot.ui.activity.ScreenshotPreviewActivity;

import util.AppUtils;

public class ScreenshotsFragment extends BaseFragment implements ScreenshotAdapter.ScreenshotListener, ActionMode.Callback, ScreenshotManager.ChangeListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public View noPermissionView;
    public LinearLayout emptyView;
    public ProgressBar loadingView;
    public ScreenshotAdapter adapter;
    public ScreenshotManager store;
    public Menu optionsMenu;
    public ActionMode actionMode;
    public boolean loaded;

    public final ActivityResultLauncher deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            (result) -> onDeleteResult((ActivityResult) result));

    public static ScreenshotsFragment newInstance() {
        Bundle bundle = new Bundle();
        ScreenshotsFragment fragment = new ScreenshotsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Deletes the selection only when the user approved the system request; any other result keeps
     * both the selection and the action mode.
     */
    private void onDeleteResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            deleteSelected();
        }
    }

    public final void onPermissionGranted(Boolean isAllGranted) {
        if (isAllGranted) {
            loadScreenshots();
        }
    }

    /**
     * Can run before loadScreenshots has created anything, so it fetches the store singleton
     * itself to read counts.
     */
    public void updateVisibility() {
        if (!PermissionUtils.hasPermissions(recyclerView.getContext(), PermissionUtils.getPermissions())) {
            recyclerView.setVisibility(View.INVISIBLE);
            noPermissionView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (store == null) {
                store = ScreenshotManager.getInstance();
            }
            // loaded is only set to true in onChanged, so the progress bar stays until the
            // store first reports a change.
            loadingView.setVisibility(loaded ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.GONE);
            emptyView.setVisibility(store.getCount() <= 0 ? View.VISIBLE : View.GONE);

            // optionsMenu is set only while action mode is active. Item 0 needs at least two
            // selected items and the rest need one: with a single selection, item 0 is disabled
            // and items 1 and up are enabled.
            int selectCount = store.getSelectedCount();
            boolean hasSelection = selectCount > 0;
            if (optionsMenu != null) {
                for (int i = 1; i < optionsMenu.size(); i++) {
                    MenuItem item = optionsMenu.getItem(i);
                    item.setEnabled(hasSelection);
                }
                MenuItem item = optionsMenu.getItem(0);
                item.setEnabled(selectCount > 1);
            }
        }
    }

    /**
     * Called from initViews, onResume and the permission callback; without permissions nothing is
     * created or registered.
     */
    private void loadScreenshots() {
        if (!PermissionUtils.hasPermissions(getContext(), PermissionUtils.getPermissions())) {
            return;
        }
        if (store == null) {
            store = ScreenshotManager.getInstance();
        }
        if (adapter == null) {
            adapter = new ScreenshotAdapter(getActivity(), store);
            adapter.setVisible(true);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
        // A recreated view has a new RecyclerView while the adapter field survives, so the
        // existing adapter is reattached.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        store.addListener(this);
    }

    /**
     * startSupportActionMode calls back into onCreateActionMode, which sets optionsMenu before
     * this method continues.
     */
    public final void enterSelectionMode() {
        actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this);
        store.markWorking();
        // On API 35 and later, the list is pushed down by 50 dp while the mode is active;
        // onDestroyActionMode sets the margin back to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            if (margin != null) {
                margin.topMargin = AppUtils.dpToPxInt(50);
                recyclerView.setLayoutParams(margin);
            }
        }
        // The cast relies on the GridLayoutManager installed in initViews, and the first and last
        // visible positions become the adapter's range.
        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        adapter.setRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
    }

    @Override
    public void onItemClick(int position) {
        ScreenshotPreviewActivity.start(getActivity(), position);
    }

    @Override
    public void onSelectChanged(int position, boolean checked) {
        store.setItemSelected(position, checked);
    }

    @Override
    public void onItemLongClick(int position) {
        // Long presses are ignored while store.isWorking() is true; otherwise selection mode
        // starts before the pressed item is marked.
        if (!store.isWorking()) {
            enterSelectionMode();
            store.setItemSelected(position, true);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == ViewIds.action_share) {
            // The action mode closes only when the viewer callback reports true; false leaves the
            // selection in place.
            store.openViewer(activity, new ConfirmCallback<Boolean>() {
                @Override
                public void onConfirm(Boolean result) {
                    if (result) {
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                    }
                }
            });
        } else if (id == ViewIds.action_delet) {
            PendingIntent deleteRequest = null;
            // On Android 11 and later, a write request covering all selected image paths is
            // requested; without one, the in-app dialog confirms instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                deleteRequest = MediaStoreHelper.createWriteRequestForImagePaths(activity, store.getSelectedPaths());
            }
            if (deleteRequest == null) {
                DeleteDialog dialog = new DeleteDialog(activity, StringResources.dialog_delete_screenshot_text);
                dialog.setListener(new ConfirmCallback<Void>() {
                    @Override
                    public void onConfirm(Void result) {
                        deleteSelected();
                    }
                });
                dialog.show();
            } else {
                deleteLauncher.launch(new IntentSenderRequest.Builder(deleteRequest).build());
            }
        }
        // Returns true for any item once an activity exists, including ids it does not handle.
        return true;
    }


    @Override
    public void onChanged() {
        // RecyclerView throws if its adapter is notified during a layout pass, so the notification
        // is skipped then; loaded and the visibility update still happen.
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
        loaded = true;
        updateVisibility();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(StringResources.select);
        // Kept so updateVisibility can enable or disable the inflated items by position.
        this.optionsMenu = menu;
        mode.getMenuInflater().inflate(IdRes.action_mode_images, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        optionsMenu = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            if (margin != null) {
                margin.topMargin = AppUtils.dpToPxInt(0);
                recyclerView.setLayoutParams(margin);
            }
        }
        // Clears the store's selection however the mode ended, whether the user closed it or
        // actionMode.finish() ran after a share or delete.
        store.cancelSelection();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.request_permission) {
            PermissionUtils.with(this)
                    .request()
                    .setShowRationale(false)
                    .permissions(PermissionUtils.getPermissions())
                    .callback((Boolean isAllGranted) -> onPermissionGranted(isAllGranted));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The ad release and listener removal happen only when the fragment itself is
            // destroyed, not its view.
            adapter.releaseAdOnDetach();
        }
        if (store != null) {
            store.removeListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (adapter != null) {
            adapter.setVisible(!hidden);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() == null) {
            return false;
        }
        // Both menu actions use the adapter, which loadScreenshots creates only after the same
        // permission check.
        if (!PermissionUtils.hasPermissions(getContext(), PermissionUtils.getPermissions())) {
            return false;
        }
        int id = item.getItemId();
        if (id == ViewIds.action_select) {
            enterSelectionMode();
            // Rebinds every item after entering selection mode.
            adapter.notifyDataSetChanged();
            return true;
        } else if (id == ViewIds.action_select_all) {
            enterSelectionMode();
            store.selectAll();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Visibility is recomputed before loadScreenshots re-checks permissions, so
            // permissions granted while the fragment was paused take effect on return.
            adapter.reloadAd();
        }
        updateVisibility();
        loadScreenshots();
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_screenshots;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewByIdSafe(ViewIds.home_content);
        noPermissionView = findViewByIdSafe(ViewIds.layout_no_permission);
        findViewByIdSafe(ViewIds.request_permission).setOnClickListener(this);
        loadingView = (ProgressBar) findViewByIdSafe(ViewIds.home_loading);
        emptyView = (LinearLayout) findViewByIdSafe(ViewIds.home_empty);
        ImageView emptyIcon = (ImageView) findViewByIdSafe(ViewIds.home_empty_icon);
        TextView emptyText = (TextView) findViewByIdSafe(ViewIds.home_empty_text);
        emptyIcon.setImageResource(DrawableIds.ic_home_screenshot_empty);
        emptyText.setText(StringResources.home_screenshot_empty);
        // Three columns; the variable is typed as LinearLayoutManager, which GridLayoutManager
        // extends.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new GridSpacingDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Refreshes the decoration's count from the adapter before computing offsets.
                spanCount = adapter.getAdItemCount();
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // A pool of its own, not shared with other RecyclerViews.
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        recyclerView.setLayoutManager(layoutManager);
        // Runs after the layout manager is set, since it may attach the adapter.
        loadScreenshots();
    }

    @Override
    public void onScrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public final void deleteSelected() {
        // The toast reports success or failure, and only success finishes the action mode, which
        // then clears the selection through onDestroyActionMode.
        store.deleteSelected(new ConfirmCallback<Boolean>() {
            @Override
            public void onConfirm(Boolean result) {
                AppUtils.showLongToast(result ? StringResources.delete_screenshot_success : StringResources.delete_screenshot_fail);
                if (result) {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            }
        });
    }
}

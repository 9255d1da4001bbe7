/*
 * Lists recorded videos from the VideoListManager singleton, and lets the user open, share, copy,
 * rename or delete them and start or stop recording. Records load only once permissions are
 * granted. After that the store calls updateStorageInfo, which refreshes the adapter, the empty,
 * loading and no-permission views, and the free-space label. On Android 11 and later, rename and
 * delete use a system consent request when MediaStoreHelper returns one, keeping the item in
 * pendingPosition and pendingName until the launcher result arrives; otherwise an in-app dialog
 * confirms. RecordNavigator callbacks drive the record button image.
 */
package app.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.VideoListManager;
import app.decoration.ActionModeHelper;
import app.dialog.ConfirmCallback;
import app.dialog.DeleteDialog;
import app.dialog.ImageViewer;
import app.dialog.RenameDialog;
import app.guide.GuideHelper;
import app.guide.viewmodel.RecordsViewModel;
import app.permission.PermissionUtils;
import control.RecordNavigator;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.screenshot.adapter.HomeAdapter;
import app.storage.MediaStoreHelper;

import com.app.hubert.guide.model.GuidePage;
import com.welnedor.android.manager.file.MainActivity;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.activity.PermissionRequestActivity;
import com.solvavan.screenshot.ui.activity.VideoPreviewActivity;

import util.AppUtils;
import util.FileUtils;
import util.PreferenceUtils;

import java.io.File;

public class RecordsFragment extends BaseFragment implements HomeAdapter.RecordActionListener, View.OnClickListener, RecordNavigator.Listener {

    public HomeAdapter adapter;
    public RecyclerView recyclerView;
    public View noPermissionView;
    public LinearLayout emptyView;
    public ImageView emptyIcon;
    public TextView emptyText;
    public ProgressBar loadingView;
    public ImageView recordButton;
    public VideoListManager store;
    public RecordsViewModel viewModel;
    /**
     * Set before the guide is attempted, so it shows at most once per fragment instance even if
     * showing it throws.
     */
    public boolean guideShown;
    /**
     * Becomes true on the first store callback; until then updateUi keeps the progress bar
     * visible.
     */
    public boolean loaded;
    public final ActionModeHelper spacingDecoration = new ActionModeHelper();
    /**
     * Carries the item across the system consent screen; both the delete and rename requests set
     * it, but only rename sets pendingName.
     */
    public int pendingPosition;
    public String pendingName;
    public TextView spaceText;

    /**
     * Launchers are registered in field initializers because AndroidX requires registration before
     * the fragment reaches the created state and throws otherwise.
     */
    public final ActivityResultLauncher deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            (result) -> onDeleteResult((ActivityResult) result));

    public final ActivityResultLauncher renameLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
            (result) -> onRenameResult((ActivityResult) result));


    /**
     * Applies the rename only when the user approved the system write request; any other result
     * code drops it.
     */
    public final void onRenameResult(ActivityResult activityResult) {
        if (Activity.RESULT_OK == activityResult.getResultCode()) {
            renameRecord(pendingPosition, pendingName);
        }
    }

    public final void renameRecord(int position, String newName) {
        store.renameAt(position, newName);
        AppUtils.showLongToast(StringResources.dialog_rename_success);
    }

    private void onDeleteResult(ActivityResult activityResult) {
        if (Activity.RESULT_OK == activityResult.getResultCode()) {
            deleteRecord(pendingPosition);
        }
    }

    public final void deleteRecord(int position) {
        store.removeAt(position);
        AppUtils.showLongToast(StringResources.delete_record_success);
    }

    /**
     * Held as one instance so onDestroy can remove exactly the listener that loadRecords adds.
     */
    private final VideoListManager.ChangeListener storeListener = () -> updateStorageInfo();

    /**
     * Called from initViews, onResume and the permission callback; store is assigned even when the
     * permission check stops the rest.
     */
    private void loadRecords() {
        store = VideoListManager.getInstance();
        if (!PermissionUtils.hasPermissions(getContext(), PermissionUtils.getPermissions())) {
            return;
        }
        if (adapter == null) {
            adapter = new HomeAdapter(getActivity());
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
        // A recreated view brings a new RecyclerView while the adapter survives in its field, so
        // the existing adapter is attached again here.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
        store.addListener(storeListener);
        store.start();
    }

    public static RecordsFragment newInstance() {
        Bundle bundle = new Bundle();
        RecordsFragment fragment = new RecordsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestPermission() {
        if (getContext() == null) {
            return;
        }
        PermissionUtils.with(this)
                .request()
                .setShowRationale(false)
                .permissions(PermissionUtils.getPermissions())
                .callback((Boolean isAllGranted) -> onPermissionGranted(isAllGranted));
    }

    /**
     * Last step of the permission chain: records load only when every requested permission was
     * granted.
     */
    public final void onPermissionGranted(Boolean isAllGranted) {
        if (isAllGranted) {
            loadRecords();
        }
    }

    /**
     * Triggered by the shared view model: a true state starts the runtime permission request, and
     * false does nothing.
     */
    public final void onPermissionRequested(Boolean isAllGranted) {
        if (isAllGranted) {
            requestPermission();
        }
    }

    public final void observePermission() {
        // Observing with the view lifecycle owner stops delivery when the view is destroyed; a
        // recreated view observes again from onViewCreated.
        viewModel.getPermissionState().observe(getViewLifecycleOwner(), result -> {
            onPermissionRequested(result);
        });
    }

    public final void refreshAdapter() {
        adapter.refresh();
    }

    /**
     * Called by the store listener. The adapter refresh is posted, so it runs on the UI thread
     * after the current work instead of inline.
     */
    public final void updateStorageInfo() {
        loaded = true;
        recordButton.setVisibility(View.VISIBLE);
        recyclerView.post(this::refreshAdapter);
        updateUi();

        // Any exception while building the path or reading sizes resets the location preference,
        // and the label keeps its previous text.
        try {
            // Usable and total space come from the file system holding the video directory and are
            // passed to home_bottom_space in that order, available first.
            File dir = new File(ScreenshotApp.getVideoDir());
            String available = FileUtils.formatFileSize(dir.getUsableSpace());
            String total = FileUtils.formatFileSize(dir.getTotalSpace());
            spaceText.setText(AppUtils.getFormattedString(StringResources.home_bottom_space, available, total));
        } catch (Exception e) {
            // Falls back to the primary storage location.
            PreferenceUtils.putPreference("video_location", 0);
            FileUtils.forcePrimaryStorage = true;
        }
    }

    public void updateUi() {
        // The image follows CoreService.isRecording directly, without waiting for a
        // RecordNavigator callback.
        updateRecordButton(CoreService.isRecording ? RecordNavigator.STATE_RECORDING : RecordNavigator.STATE_IDLE);
        // Without permissions the list becomes INVISIBLE rather than GONE, so it keeps its layout
        // space while the no-permission view shows.
        if (!PermissionUtils.hasPermissions(recyclerView.getContext(), PermissionUtils.getPermissions())) {
            recyclerView.setVisibility(View.INVISIBLE);
            noPermissionView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(loaded ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Before the adapter exists, the empty and no-permission views keep whatever
            // visibility they had.
            if (adapter != null) {
                // The empty view stays until the adapter reports at least two items; with a count
                // of 1 it still shows.
                emptyView.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
                noPermissionView.setVisibility(View.GONE);
            }
        }
        showRecGuide();
    }

    public void showRecGuide() {
        if (recordButton != null && recordButton.getVisibility() == View.VISIBLE && !guideShown) {
            guideShown = true;
            try {
                GuideHelper.with(getActivity())
                        .setLabel("home_rec_guide")
                        .addPage(GuidePage.newInstance().addHighLight(recordButton).setLayoutRes(LayoutRes.layout_guide_home_rec))
                        .show();
            } catch (Exception e) {
                // The guide is optional; errors are ignored.
            }
        }
    }

    @Override
    public void updateRecordButton(int appState) {
        if (recordButton != null) {
            // Re-enables the button that onClick disabled, so it stays inactive until a navigator
            // update or updateUi runs.
            recordButton.setEnabled(true);
            int drawable = DrawableIds.ic_float_window_record_start;
            if (appState == RecordNavigator.STATE_RECORDING) {
                drawable = DrawableIds.ic_float_window_record_stop;
            }
            recordButton.setImageResource(drawable);
        }
    }

    @Override
    public void onItemClick(int position) {
        VideoListManager.VideoItem fileInfo = store.getItem(position);
        // If the store returns no item for the position, the click is ignored.
        if (fileInfo != null) {
            VideoPreviewActivity.startPreview(getActivity(), fileInfo.getPath());
        }
    }

    @Override
    public void onDelete(int position) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        PendingIntent deleteRequest = null;
        // On Android 11 and later, MediaStoreHelper is asked for a system delete request; a null
        // request or an older version falls back to the in-app dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteRequest = MediaStoreHelper.createDeleteRequestForVideoPath(activity, store.getItem(position).getPath());
        }
        if (deleteRequest == null) {
            DeleteDialog dialog = new DeleteDialog(activity, StringResources.dialog_delete_record_text);
            dialog.setListener(new ConfirmCallback<Void>() {
                @Override
                public void onConfirm(Void result) {
                    deleteRecord(position);
                }
            });
            dialog.show();
        } else {
            // Read back by onDeleteResult when the consent screen returns.
            pendingPosition = position;
            deleteLauncher.launch(new IntentSenderRequest.Builder(deleteRequest).build());
        }
    }

    @Override
    public void onShare(int position) {
        new ImageViewer(getActivity(), store.getItem(position).getPath(), "video/*").show();
    }

    @Override
    public void onCopy(int position) {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("key_select_type", -2);
        intent.putExtra("key_source", store.getItem(position).getPath());
        startActivity(intent);
    }

    @Override
    public void onRename(int position) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog starts from the item's current name, and the position captured by the
        // callback is looked up in the store again on confirm.
        RenameDialog dialog = new RenameDialog(getActivity(), store.getItem(position).getName());
        dialog.setListener(new ConfirmCallback<String>() {
            @Override
            public void onConfirm(String result) {
                PendingIntent renameRequest = null;
                // Same split as onDelete, but with a write request: without one the rename applies
                // at once, otherwise it waits for onRenameResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    renameRequest = MediaStoreHelper.createWriteRequestForVideoPath(activity, store.getItem(position).getPath());
                }
                if (renameRequest == null) {
                    renameRecord(position, result);
                } else {
                    pendingName = result;
                    pendingPosition = position;
                    renameLauncher.launch(new IntentSenderRequest.Builder(renameRequest).build());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.request_permission) {
            requestPermission();
        } else if (id == ViewIds.float_action_btn_rec) {
            // Disabled until updateRecordButton re-enables it, which blocks repeated taps in the
            // meantime.
            v.setEnabled(false);
            if (CoreService.isRecording) {
                CoreService.stopFrom(getContext(), 6);
            } else {
                PermissionRequestActivity.start(getContext(), CoreService.ACTION_START, false, 6);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_records;
    }

    @Override
    public void initViews() {
        // Runs from BaseFragment.onViewCreated, so each lookup below depends on fragment_records
        // containing that id.
        recyclerView = (RecyclerView) findViewByIdSafe(ViewIds.home_content);
        noPermissionView = findViewByIdSafe(ViewIds.layout_no_permission);
        findViewByIdSafe(ViewIds.request_permission).setOnClickListener(this);
        loadingView = (ProgressBar) findViewByIdSafe(ViewIds.home_loading);
        emptyView = (LinearLayout) findViewByIdSafe(ViewIds.home_empty);
        emptyIcon = (ImageView) findViewByIdSafe(ViewIds.home_empty_icon);
        emptyText = (TextView) findViewByIdSafe(ViewIds.home_empty_text);
        spaceText = (TextView) findViewByIdSafe(ViewIds.home_bottom_space);
        emptyIcon.setImageResource(DrawableIds.ic_home_record_empty);
        emptyText.setText(StringResources.home_record_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // spacingDecoration is created with the fragment, so each recreated view adds the same
        // decoration instance to its new RecyclerView.
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recordButton = (ImageView) findViewByIdSafe(ViewIds.float_action_btn_rec);
        recordButton.setOnClickListener(this);
        // Must come after recyclerView and the layout manager are set, because loadRecords
        // attaches the adapter to it.
        loadRecords();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs initViews first, so the views and record button exist before navigator
        // callbacks can arrive.
        super.onViewCreated(view, savedInstanceState);
        RecordNavigator.register(getContext(), this);
        // Scoped to the activity, so the permission state is shared with anything else that gets
        // RecordsViewModel from the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(RecordsViewModel.class);
        observePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UI is recomputed before loadRecords re-checks permissions, so permissions granted
        // while the fragment was paused take effect on return.
        if (adapter != null) {
            adapter.refresh();
        }
        updateUi();
        loadRecords();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Stops RecordNavigator callbacks once the view they update is gone.
        RecordNavigator.unregister(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (store != null) {
            store.listeners.remove(storeListener);
        }
    }

    @Override
    public void onScrollToTop() {
        if (recyclerView != null) {
            // Does nothing before the view exists.
            recyclerView.smoothScrollToPosition(0);
        }
    }
}

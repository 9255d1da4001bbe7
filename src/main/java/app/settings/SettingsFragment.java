/*
 * Builds the settings screen. initViews binds each row and routes its clicks to onClick, and
 * onResume rereads the stored preferences on every resume to refresh row values and rebuild the
 * picker arrays. Each picker array holds a title, then the choices, then one slot that onClick
 * fills with the current index just before opening an OptionDialog. SettingsOptionListener
 * receives the pick and calls back into applyLocation or applyVoiceChange where extra checks are
 * needed. Rows that need RECORD_AUDIO request it first; on denial they show a rationale with a
 * route to the app details screen. A card pager lists missing permissions and auto-advances on the
 * main-thread handler; it starts after resume and is cleared in onStop.
 */
package app.settings;

import app.res.ArrayRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import app.screenshot.adapter.OptionItem;
import app.screenshot.adapter.PermissionListAdapter;

import app.permission.PermissionRequester;

import app.permission.PermissionUtils;
import checks.ContextChecker;
import rationale.RationaleDialog;
import billing.BillingHelper;
import billing.PermissionUtil;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jonloong.jbase.exception.AppException;
import com.welnedor.utils.permissions.PermissionActivity;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.settings.SettingsAudioSourceActivity;
import com.solvavan.screenshot.ui.activity.FloatWindowSettingsActivity;
import com.solvavan.screenshot.ui.activity.TimeSettingsActivity;
import com.solvavan.screenshot.ui.activity.WatermarkActivity;
import com.solvavan.screenshot.ui.activity.WebActivity;
import com.solvavan.screenshot.ui.view.SettingsItemView;
import com.zhpan.indicator.IndicatorView;

import app.capture.ApiUrls;
import app.capture.PitchProcessor;
import app.capture.WatermarkHelper;

import app.dialog.ConfirmCallback;
import app.dialog.GuideDialog;
import app.dialog.OptionDialog;
import app.dialog.RecordModeDialog;
import app.dialog.UpdateDialog;

import app.analytics.EventNames;
import app.guide.viewmodel.FetchFlagViewModel;
import app.locale.LanguageManager;
import app.remote.VersionInfo;
import app.rom.RomBase;
import app.screenshot.options.VideoOptionsProvider;
import app.storage.ScreenUtils;

import net.rentarex.DefaultResponseListener;

import logging.Logger;

import picker.OptionAdapter;
import app.screenshot.model.Option;

import util.AppInfoUtils;
import util.AppUtils;
import util.FileUtils;
import util.PreferenceUtils;
import util.RomUtils;
import util.SettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is the click listener for every row, and onClick dispatches on the clicked view's
 * id. A new row therefore needs both a listener registration in initViews or onResume and a branch
 * in onClick.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    public SettingsItemView locationItem;
    public SettingsItemView resolutionItem;
    public SettingsItemView bitrateItem;
    public SettingsItemView fpsItem;
    public SettingsItemView timerCountItem;
    public SettingsItemView audioRecordItem;
    public SettingsItemView changedRecordItem;
    public SettingsItemView watermarkItem;
    public SettingsItemView showTouchesItem;
    public SettingsItemView shakeEndItem;
    public SettingsItemView audioSourceItem;
    public SettingsItemView showCompleteDialogItem;
    public SettingsItemView versionItem;
    public SettingsItemView autoOrientationItem;
    public SettingsItemView languageItem;
    public SettingsItemView noAdItem;
    public SettingsItemView screenshotSoundItem;
    public SettingsItemView floatWindowItem;
    public SettingsItemView recordModeItem;
    public SettingsItemView runWhenCloseFloatItem;
    public SettingsItemView hideFloatWhenRecordingItem;
    /**
     * Shown or hidden by updateNoAdVisibility from the flag that the view model delivers.
     */
    public ViewGroup noAdLayout;

    /**
     * Created in initViews before observeViewModel subscribes to its result; onResume calls
     * fetchFlag on every resume.
     */
    public FetchFlagViewModel settingsViewModel;
    /**
     * Picker array: entry 0 is the title, then each entry of locationValues, then one slot for the
     * current index as a string. With two values it has four entries. The audio record, voice,
     * timer count, orientation and language option arrays below use the same layout.
     */
    public String[] locationOptions;
    public String[] locationValues;
    public String[] audioRecordOptions;
    public String[] audioRecordValues;
    /**
     * Replaced by a new instance on every onResume; its index is the voice choice shown on the
     * row.
     */
    public PitchProcessor voiceEffectManager;
    public String[] realTimeVoiceOptions;
    public String[] realTimeVoiceValues;
    public String[] timerCountOptions;
    public String[] timerCountValues;
    /**
     * Option entries from VideoOptionsProvider, reloaded on each onResume; the selected entry
     * supplies the row's label. The fps and bitrate lists work the same way.
     */
    public List resolutionOptions;
    public List fpsOptions;
    public List bitrateOptions;
    public String[] orientationOptions;
    public String[] orientationValues;
    /**
     * Position of the saved language among languageValues, written into the picker's last slot
     * when the language row is clicked.
     */
    public int languageIndex;
    public String[] languageOptions;
    public String[] languageValues;
    public SettingsItemView screenOffContinueItem;
    /**
     * Told, each time a badge is cleared, whether any of the four badges is still enabled; may be
     * null, so every call is guarded.
     */
    public BadgeListener badgeListener;
    public ScrollView scrollView;
    public ViewPager2 permissionPager;
    public IndicatorView permissionIndicator;
    public PermissionListAdapter permissionAdapter;
    /**
     * Card index of the last selected pager page, already reduced modulo the card count.
     */
    public int permissionPage = 0;
    /**
     * Shared by the delayed refreshSettingsCards post and the auto-scroll ticks. Clearing its
     * queue in startAutoScroll or stopAutoScroll drops both.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-pro users get index 0 whatever index the voice manager holds, so rows and pickers show
     * the first voice for them.
     */
    private int getCurrentVoiceIndex() {
        int index = voiceEffectManager.getIndex();
        return PermissionUtil.isPro(getContext()) ? index : 0;
    }

    /**
     * Picks the row label from the stored audio_source (default microphone) and from pro status.
     * For example, pro with mixing shows both labels joined by a plus, and mixing wins even when
     * can_remote_submix is true. Pro with playback, or with can_remote_submix true, shows
     * playback. A non-pro user sees microphone even when mixing is stored.
     */
    private void updateAudioSourceSummary() {
        // Returns early when called before initViews has bound the row.
        if (audioSourceItem == null) return;
        String pref = (String) PreferenceUtils.getPreference("audio_source", "microphone");
        boolean isPro = PermissionUtil.isPro(ScreenshotApp.getInstance());
        if (isPro && "mixing".equals(pref)) {
            String micLabel = getString(StringResources.settings_audio_source_microphone);
            String sysLabel = getString(StringResources.settings_audio_source_playback);
            audioSourceItem.setValue(micLabel + "+" + sysLabel);
        } else if (isPro && ("playback".equals(pref)
                || (Boolean) PreferenceUtils.getPreference("can_remote_submix", false))) {
            audioSourceItem.setValue(StringResources.settings_audio_source_playback);
        } else {
            audioSourceItem.setValue(StringResources.settings_audio_source_microphone);
        }
    }

    /**
     * Each badge flag defaults to true, so this stays true until all four have been stored as
     * false; clearing one badge alone leaves it true.
     */
    public static boolean hasAnyBadgeEnabled() {
        return (Boolean) PreferenceUtils.getPreference("badge_resolution_enabled", true)
                || (Boolean) PreferenceUtils.getPreference("badge_bitrate_enabled", true)
                || (Boolean) PreferenceUtils.getPreference("badge_frame_rate_enabled", true)
                || (Boolean) PreferenceUtils.getPreference("badge_audio_source_enabled", true);
    }

    // options holds the title, the choices and, as last entry, the current index
    private void showOptionPicker(String prefKey, SettingsItemView view, String[] options, String[] values) {
        // A height of 0 keeps the dialog's own height. The language picker gets 60% of the screen
        // height and the voice picker 50%.
        int itemId = view.getId();
        float heightPct = 0;
        if(itemId == ViewIds.settings_language) {
            heightPct = 0.6F;
        } else if(itemId == ViewIds.settings_changed_record) {
            heightPct = 0.5F;
        }
        // The listener receives values, not the options array, so the indices it gets back are
        // looked up in the plain choice list, which has no title entry.
        OptionDialog dialog = new OptionDialog(getActivity(), options, heightPct);
        dialog.setListener(new SettingsOptionListener(this, itemId, view, prefKey, values));
        dialog.show();
    }

    /**
     * Shows a list dialog of Option entries under the heading titleRes. title is only passed on to
     * BillingHelper.showPurchase when a premium option is tapped without pro. prefKey receives the
     * chosen option's value and the row shows its label.
     */
    public final void showSingleChoiceDialog(Activity activity, String title, String prefKey, SettingsItemView view, int titleRes, List options) {
        View dialogContent = LayoutInflater.from(activity).inflate(LayoutRes.settings_options, null, false);
        AlertDialog dialog = new MaterialAlertDialogBuilder(activity).setView(dialogContent).create();
        ((TextView) dialogContent.findViewById(ViewIds.title)).setText(titleRes);
        dialogContent.findViewById(ViewIds.close).setOnClickListener(v -> dialog.dismiss());
        RecyclerView list = dialogContent.findViewById(ViewIds.list);
        // A null item does nothing. A premium item without pro opens the purchase screen and
        // leaves the selection, the preference and the dialog unchanged.
        OptionAdapter adapter = new OptionAdapter(false, (optionAdapter, position) -> {
            Option option = optionAdapter.getItem(position);
            if (option == null) {
                return null;
            }
            if (option.isPremium() && !PermissionUtil.isPro(ScreenshotApp.getInstance())) {
                BillingHelper.showPurchase(activity, "\u8bbe\u7f6e-" + title);
                return null;
            }
            List items = optionAdapter.getItems();
            int size = items.size();
            // Marks only the tapped entry as selected, so the list keeps exactly one selected
            // entry.
            for (int j = 0; j < size; j++) {
                Option opt = (Option) items.get(j);
                opt.setSelected(j == position);
            }
            optionAdapter.notifyDataSetChanged();
            // The stored value is the option's value, while the row shows its label.
            PreferenceUtils.putPreference(prefKey, option.getValue());
            view.setValue(option.getLabel());
            dialog.dismiss();
            return null;
        });
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        adapter.setItems(options);
        // The adapter and its items are set before the dialog is shown.
        dialog.show();
        Window window = dialog.getWindow();
        int itemId = view.getId();
        // Only the bitrate and frame rate dialogs are resized, to 70% of the screen height. For
        // example, a 2000 px tall display gives a 1400 px window. The attributes are changed after
        // show(); other dialogs keep the builder's own size.
        float heightPct = (itemId == ViewIds.settings_video_bps || itemId == ViewIds.settings_video_fps) ? 0.7F : 0;
        if (window != null && heightPct != 0) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * heightPct);
            window.setAttributes(params);
        }
    }

    /**
     * 10001 is the request code used when SettingsAudioSourceActivity is started, so the audio
     * source label is refreshed on return from it, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            updateAudioSourceSummary();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * index selects an entry of FileUtils.getStorageRoots(). The preference stores the index only
     * if the DCIM folder under that root exists or can be created. Otherwise a failure toast is
     * shown and index 0 is stored.
     */
    public final void applyLocation(Integer index, SettingsItemView view, String prefKey, String[] options) {
        String[] storageRoots = FileUtils.getStorageRoots();
        // An index beyond the mounted roots only shows the not-mounted toast naming options[index]
        // and stores nothing.
        if (storageRoots.length > index) {
            File dir = new File(FileUtils.buildDcimPath(storageRoots[index]));
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    view.setSummary(dir.getAbsolutePath());
                    PreferenceUtils.putPreference(prefKey, index);
                } else {
                    AppUtils.showLongToast(StringResources.read_sdcard_failure);
                    // A failed mkdirs falls back to index 0 but leaves the row's previous summary
                    // text.
                    PreferenceUtils.putPreference(prefKey, 0);
                }
            } else {
                view.setSummary(dir.getAbsolutePath());
                PreferenceUtils.putPreference(prefKey, index);
            }
            // Refreshes the row's duration value whenever a root was in range, whichever index
            // ended up stored.
            updateDurationSummary();
        } else {
            AppUtils.showLongToast(AppUtils.getFormattedString(StringResources.has_unmount, options[index]));
        }
        // Recomputed from the stored preference on every path, so forcePrimaryStorage is true
        // whenever index 0 is stored, including after a failed mkdirs. On the not-mounted path it
        // reflects the earlier stored value.
        FileUtils.forcePrimaryStorage = (Integer) PreferenceUtils.getPreference(prefKey, 0) == 0;
    }

    /**
     * Returns the image, first-step text and second-step text resource ids for the first ROM check
     * that matches, in the order shown. Returns null when none matches, and onClick then falls
     * back to a plain tips dialog.
     */
    public int[] getLockAppGuide() {
        if (RomUtils.isOppo()) {
            return new int[]{DrawableIds.iv_lock_app_oppo_360, StringResources.lock_app_step1_oppo, StringResources.lock_app_step2_oppo};
        } else if (RomUtils.isEmui()) {
            return new int[]{DrawableIds.iv_lock_app_huawei, StringResources.lock_app_step1_huawei, StringResources.lock_app_step2_huawei};
        } else if (RomUtils.isSamsung()) {
            return new int[]{DrawableIds.iv_lock_app_sanxing, StringResources.lock_app_step1_samsung, StringResources.lock_app_step2_samsung};
        } else if (RomUtils.isMiui()) {
            return new int[]{DrawableIds.iv_lock_app_xiaomi, StringResources.lock_app_step1_xiaomi, StringResources.lock_app_step2_xiaomi};
        } else if (RomUtils.isFlyme()) {
            return new int[]{DrawableIds.iv_lock_app_meizu, StringResources.lock_app_step1_meizu, StringResources.lock_app_step2_meizu};
        } else if (RomUtils.isQiku()) {
            return new int[]{DrawableIds.iv_lock_app_oppo_360, StringResources.lock_app_step1_360, StringResources.lock_app_step2_360};
        }
        return null;
    }

    /**
     * Skips the dialog when the fragment has no activity or its activity is finishing.
     */
    public final void showLockAppDialog(int imageRes, int step1Res, int step2Res) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            new GuideDialog(activity, imageRes, step1Res, step2Res).show();
        }
    }

    /**
     * Only makes the row visible when the ROM reports clean support; otherwise the row keeps the
     * visibility it already has. Runs from initViews and again on each resume, and sets the click
     * listener either way.
     */
    public final void updateLockAppVisibility() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        View lockAppItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_lock_app);
        if (RomBase.getInstance().isCleanSupported(context)) {
            lockAppItem.setVisibility(View.VISIBLE);
        }
        lockAppItem.setOnClickListener(this);
    }

    /**
     * Builds one card for each missing item, in the order overlay, battery optimization exemption,
     * RECORD_AUDIO; each card's action runs the matching request method. Returns early when the
     * fragment is detached.
     */
    public final void refreshPermissionCards() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        List items = new ArrayList<>();
        if (!ContextChecker.canDrawOverlays(context)) {
            items.add(new OptionItem(
                    DrawableIds.ic_settings_permission_float_window,
                    getString(StringResources.float_window_permission),
                    getString(StringResources.settings_float_window_permission_description),
                    () -> requestFloatWindowPermission(context)));
        }
        if (!ContextChecker.isIgnoringBatteryOptimizations(context)) {
            items.add(new OptionItem(
                    DrawableIds.ic_settings_permission_battery_optimization,
                    getString(StringResources.settings_protect_title),
                    getString(StringResources.settings_protect_summary),
                    () -> requestBatteryPermission()));
        }
        if (!ContextChecker.hasPermission(context, "android.permission.RECORD_AUDIO")) {
            items.add(new OptionItem(
                    DrawableIds.ic_settings_permission_record_audio,
                    getString(StringResources.settings_audio_record_permission_title),
                    getString(StringResources.settings_audio_record_permission_description),
                    () -> requestRecordAudioPermission()));
        }
        // With nothing missing, both pager and indicator are hidden and the adapter keeps its
        // previous items.
        if (items.isEmpty()) {
            permissionPager.setVisibility(View.GONE);
            permissionIndicator.setVisibility(View.GONE);
            return;
        }
        permissionPager.setVisibility(View.VISIBLE);
        permissionAdapter.setItems(items);
        // A single card needs no indicator; with two or three cards the indicator is sized to the
        // card count.
        if (items.size() == 1) {
            permissionIndicator.setVisibility(View.GONE);
            return;
        }
        permissionIndicator.setVisibility(View.VISIBLE);
        permissionIndicator.setPageSize(items.size());
        permissionIndicator.notifyDataChanged();
    }

    /**
     * Returns null to satisfy the Kotlin Unit-typed card action. The first callback continues the
     * request by calling proceed. When the outcome is true, CoreService.startInit runs with the
     * context captured when the card was built.
     */
    public final Unit requestFloatWindowPermission(Context context) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PermissionRequester.with(activity).requestFloatWindow((fb) -> { fb.proceed(); return null; }, (ok) -> {
                if ((Boolean) ok) {
                    CoreService.startInit(context, true);
                }
                return null;
            });
        }
        return null;
    }

    /**
     * Same pattern for the battery optimization exemption; the outcome is ignored.
     */
    public final Unit requestBatteryPermission() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PermissionRequester.with(activity).requestBatteryOptimization((fb) -> { fb.proceed(); return null; }, (unused) -> null);
        }
        return null;
    }

    /**
     * Requests RECORD_AUDIO, passing the permission names back to proceed. The outcome is ignored;
     * the cards are rebuilt through refreshSettingsCards on the next resume.
     */
    public final Unit requestRecordAudioPermission() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PermissionRequester.with(activity).requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, (fb, names) -> {
                fb.proceed(names);
                return null;
            }, (slow) -> null);
        }
        return null;
    }

    /**
     * Called on return from the app details screen. Only a true result reopens the voice picker,
     * with its last slot set to the current voice index (0 for non-pro).
     */
    public final void onVoicePermissionResult(Object ok) {
        if (!(Boolean) ok) {
            return;
        }
        realTimeVoiceOptions[realTimeVoiceOptions.length - 1] = String.valueOf(getCurrentVoiceIndex());
        showOptionPicker("real_time_change_voice", changedRecordItem, realTimeVoiceOptions, realTimeVoiceValues);
    }

    /**
     * Opens the system app details screen so the microphone can be granted there, and routes the
     * outcome to onVoicePermissionResult.
     */
    public final Unit requestVoicePermissionAgain(Activity activity) {
        PermissionActivity.requestAppDetails(activity, this::onVoicePermissionResult);
        return null;
    }

    /**
     * Handles the RECORD_AUDIO request made when the voice row is tapped. Denial shows a rationale
     * whose action retries through app details, and a null activity skips even that; a grant opens
     * the voice picker.
     */
    public final void onAudioRecordPermissionResult(Activity activity, Boolean ok) {
        if (!ok) {
            if (activity != null) {
                RationaleDialog.show(activity, StringResources.settings_audio_source_microphone, StringResources.denied_audio_rec_permission, () -> requestVoicePermissionAgain(activity));
            }
            return;
        }
        realTimeVoiceOptions[realTimeVoiceOptions.length - 1] = String.valueOf(getCurrentVoiceIndex());
        showOptionPicker("real_time_change_voice", changedRecordItem, realTimeVoiceOptions, realTimeVoiceValues);
    }

    /**
     * Outcome from app details after the audio source rationale. A grant clears and persists the
     * audio source badge, tells the badge listener, then opens the audio source screen with
     * request code 10001 so onActivityResult refreshes the label.
     */
    public final void onAudioSourceConfirmed(Activity activity, Object ok) {
        if (!(Boolean) ok) {
            return;
        }
        audioSourceItem.setBadgeVisible(false);
        PreferenceUtils.putPreference("badge_audio_source_enabled", false);
        if (badgeListener != null) {
            badgeListener.onBadgeChanged(hasAnyBadgeEnabled());
        }
        activity.startActivityForResult(
                new Intent(activity, SettingsAudioSourceActivity.class),
                10001);
    }

    public final Unit requestAudioSourcePermissionAgain(Activity activity) {
        PermissionActivity.requestAppDetails(activity, ok -> onAudioSourceConfirmed(activity, ok));
        return null;
    }

    /**
     * Same grant path as onAudioSourceConfirmed, for the direct permission request. Denial offers
     * the rationale with a retry through app details; with a null activity nothing happens at all.
     */
    public final void onAudioSourcePermissionResult(Activity activity, Boolean ok) {
        if (activity != null) {
            if (!ok) {
                RationaleDialog.show(activity, StringResources.settings_audio_source_microphone, StringResources.denied_audio_rec_permission, () -> requestAudioSourcePermissionAgain(activity));
                return;
            }
            audioSourceItem.setBadgeVisible(false);
            PreferenceUtils.putPreference("badge_audio_source_enabled", false);
            if (badgeListener != null) {
                badgeListener.onBadgeChanged(hasAnyBadgeEnabled());
            }
            activity.startActivityForResult(
                    new Intent(activity, SettingsAudioSourceActivity.class),
                    10001);
        }
    }

    /**
     * Posted from onResume. Refreshes the options menu if the activity is alive, rebuilds the
     * permission cards, then restarts auto-scroll, which needs the adapter already filled.
     */
    public final void refreshSettingsCards() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.invalidateOptionsMenu();
        }
        refreshPermissionCards();
        startAutoScroll();
    }

    /**
     * Rows backed by OptionDialog first write the current index into the last slot of their picker
     * array. Toggle rows flip the view and store the new state.
     */
    @Override
    public void onClick(View clicked) {
        Activity activity = getActivity();
        getContext();
        int clickId = clicked.getId();
        // Turning the option on needs BillingHelper.isUnlocked(), while turning it off is always
        // allowed; onStart also shows it unchecked while locked.
        if (clickId == ViewIds.settings_hide_float_window_when_recording) {
            boolean isChecked = hideFloatWhenRecordingItem.isChecked();
            if (!isChecked && !BillingHelper.isUnlocked()) {
                BillingHelper.showPurchase(activity, "\u8bbe\u7f6e-\u5f55\u5236\u4e2d\u9690\u85cf\u60ac\u6d6e\u7403");
                return;
            }
            hideFloatWhenRecordingItem.setChecked(!isChecked);
            PreferenceUtils.putPreference("hide_fw_when_recording", Boolean.valueOf(hideFloatWhenRecordingItem.isChecked()));
        } else if (clickId == ViewIds.settings_timed_recording) {
            TimeSettingsActivity.start(AppUtils.getAppContext(), CoreService.ACTION_START, true);
        } else if (clickId == ViewIds.settings_location) {
            // The location picker opens only with more than one storage root; with one root the
            // click does nothing. With no stored value, the current index defaults to 1 when
            // primary storage is not forced, else 0.
            if (FileUtils.getStorageRoots().length > 1) {
                locationOptions[locationOptions.length - 1] = String.valueOf(PreferenceUtils.getPreference("video_location", Integer.valueOf(!FileUtils.forcePrimaryStorage ? 1 : 0)));
                showOptionPicker("video_location", locationItem, locationOptions, locationValues);
            }
        } else if (clickId == ViewIds.settings_video_resolution) {
            // Opening any of the three video pickers clears that row's badge and stores the
            // cleared state.
            resolutionItem.setBadgeVisible(false);
            PreferenceUtils.putPreference("badge_resolution_enabled", false);
            if (badgeListener != null) {
                badgeListener.onBadgeChanged(hasAnyBadgeEnabled());
            }
            showSingleChoiceDialog(activity, "\u5206\u8fa8\u7387", "video_resolution", resolutionItem, StringResources.video_resolution, resolutionOptions);
        } else if (clickId == ViewIds.settings_video_bps) {
            bitrateItem.setBadgeVisible(false);
            PreferenceUtils.putPreference("badge_bitrate_enabled", false);
            if (badgeListener != null) {
                badgeListener.onBadgeChanged(hasAnyBadgeEnabled());
            }
            showSingleChoiceDialog(activity, "\u7801\u7387", "video_bps", bitrateItem, StringResources.video_quality, bitrateOptions);
        } else if (clickId == ViewIds.settings_video_fps) {
            fpsItem.setBadgeVisible(false);
            PreferenceUtils.putPreference("badge_frame_rate_enabled", false);
            if (badgeListener != null) {
                badgeListener.onBadgeChanged(hasAnyBadgeEnabled());
            }
            showSingleChoiceDialog(activity, "\u5e27\u7387", "video_fps", fpsItem, StringResources.video_fps, fpsOptions);
        } else if (clickId == ViewIds.settings_timer_count) {
            // The timer count index defaults to 1 when nothing is stored.
            timerCountOptions[timerCountOptions.length - 1] = String.valueOf(PreferenceUtils.getPreference("timer_max_count", 1));
            showOptionPicker("timer_max_count", timerCountItem, timerCountOptions, timerCountValues);
        } else if (clickId == ViewIds.settings_audio_record) {
            // Shows choice 1 as current when choice 0 is stored but RECORD_AUDIO is not granted,
            // matching the label that onResume shows.
            int audioRec = (Integer) PreferenceUtils.getPreference("audio_record", 0);
            if (audioRec == 0 && !PermissionUtils.with(this).isGranted("android.permission.RECORD_AUDIO")) {
                audioRec = 1;
            }
            audioRecordOptions[audioRecordOptions.length - 1] = String.valueOf(audioRec);
            showOptionPicker("audio_record", audioRecordItem, audioRecordOptions, audioRecordValues);
        } else if (clickId == ViewIds.settings_changed_record) {
            // The voice picker opens only after the RECORD_AUDIO request reports back, through
            // onAudioRecordPermissionResult.
            PermissionUtils.with(this).request().permission("android.permission.RECORD_AUDIO").start(ok -> this.onAudioRecordPermissionResult(activity, (Boolean) ok));
        } else if (clickId == ViewIds.settings_watermark) {
            if (activity != null && !activity.isFinishing()) {
                WatermarkActivity.start(activity);
            }
        } else if (clickId == ViewIds.settings_show_touches) {
            // Both calls run before the check, so developer settings are opened when possible. The
            // help page opens only when developer options are off and the settings screen could
            // not be started.
            boolean devEnabled = SettingsUtils.isDevelopmentEnabled(AppUtils.getAppContext());
            boolean settingsOpened = SettingsUtils.startDevelopmentSettings(AppUtils.getAppContext());
            if (settingsOpened || devEnabled) {
                return;
            }
            Locale currentLocale = ScreenUtils.getCurrentLocale(getContext());
            String lang = currentLocale.getLanguage();
            // A Chinese locale gets "zh" with one scene number and any other locale gets "en" with
            // another, both formatted into ApiUrls.FORMAT_TWO_ARGS using the current locale.
            String langCode = "zh".equals(lang) ? lang : "en";
            int scene = "zh".equals(lang) ? 43 : 37;
            WebActivity.startWithUrl(getActivity(), String.format(currentLocale, ApiUrls.FORMAT_TWO_ARGS, langCode, scene));
        } else if (clickId == ViewIds.show_touch_tips) {
            // Opens the same help page as the show-touches row does when developer options are
            // off.
            Locale currentLocale = ScreenUtils.getCurrentLocale(getContext());
            String lang = currentLocale.getLanguage();
            String langCode = "zh".equals(lang) ? lang : "en";
            int scene = "zh".equals(lang) ? 43 : 37;
            WebActivity.startWithUrl(getActivity(), String.format(currentLocale, ApiUrls.FORMAT_TWO_ARGS, langCode, scene));
        } else if (clickId == ViewIds.settings_shake_end) {
            shakeEndItem.setChecked(!shakeEndItem.isChecked());
            PreferenceUtils.putPreference("shake_end", shakeEndItem.isChecked());
        } else if (clickId == ViewIds.settings_audio_source) {
            // The permission is requested first; onAudioSourcePermissionResult handles the
            // outcome.
            PermissionUtils.with(this).request().permission("android.permission.RECORD_AUDIO")
                    .start(ok -> this.onAudioSourcePermissionResult(activity, (Boolean) ok));
        } else if (clickId == ViewIds.settings_show_complete_dialog) {
            showCompleteDialogItem.setChecked(!showCompleteDialogItem.isChecked());
            // onResume reads this key with default true, so the row starts checked when nothing is
            // stored.
            PreferenceUtils.putPreference("complete_doalg", showCompleteDialogItem.isChecked());
        } else if (clickId == ViewIds.settings_auto_orientation) {
            // The rotation index defaults to 0 when nothing is stored.
            orientationOptions[orientationOptions.length - 1] = String.valueOf(PreferenceUtils.getPreference("rotation", 0));
            showOptionPicker("rotation", autoOrientationItem, orientationOptions, orientationValues);
        } else if (clickId == ViewIds.settings_version) {
            // Asks the server for version info. onSuccess hands the result to handleVersionInfo on
            // the main thread, while both failure callbacks log the error and show the error
            // toast.
            ApiUrls.requestInitWithLanguage(new DefaultResponseListener() {
                public void postVersionInfo(VersionInfo info) {
                    AppUtils.runOnMainThread(() -> this.handleVersionInfo(info));
                }

                public final void handleVersionInfo(VersionInfo info) {
                    // A null response and an error response end in the same error toast. An update
                    // dialog appears only for a strictly higher version code and a live activity;
                    // otherwise the latest-version toast is shown.
                    if (info != null) {
                        if (info.isError()) {
                            AppUtils.showLongToast(StringResources.get_version_error);
                            return;
                        }
                        if (info.getVersionCode() > AppInfoUtils.getVersionCode()) {
                            Activity updateActivity = SettingsFragment.this.getActivity();
                            if (updateActivity != null && !updateActivity.isFinishing()) {
                                new UpdateDialog(updateActivity, info).show();
                            }
                        } else {
                            AppUtils.showLongToast(StringResources.is_latest_version);
                        }
                        return;
                    }
                    AppUtils.showLongToast(StringResources.get_version_error);
                }

                @Override
                public void onAppException(AppException exception) {
                    Logger.logError(exception, " => onFailure: ");
                    AppUtils.showLongToast(StringResources.get_version_error);
                }

                @Override
                public void onFailure(Throwable exception) {
                    Logger.logError(exception, " => onFailure: ");
                    AppUtils.showLongToast(StringResources.get_version_error);
                }

                @Override
                public void onSuccess(Object result) {
                    postVersionInfo((VersionInfo) result);
                }
            });
        } else if (clickId == ViewIds.settings_no_ad) {
            // For pro users the stored k_a_e is the inverse of the checked state, matching how
            // onResume reads it back. Other users get the remove-ads purchase screen when the
            // activity is alive.
            if (PermissionUtil.isPro(ScreenshotApp.getInstance())) {
                noAdItem.setChecked(!noAdItem.isChecked());
                PreferenceUtils.putPreference("k_a_e", !noAdItem.isChecked());
            } else if (activity != null && !activity.isFinishing()) {
                BillingHelper.showRemoveAdsPurchase(activity, "\u8bbe\u7f6e-\u53bb\u9664\u5e7f\u544a");
            }
        } else if (clickId == ViewIds.settings_language) {
            // languageIndex was computed in onResume from the saved language id.
            languageOptions[languageOptions.length - 1] = String.valueOf(languageIndex);
            showOptionPicker("language", languageItem, languageOptions, languageValues);
        } else if (clickId == ViewIds.settings_screenshot_sound) {
            // The checked state mirrors screenshot_mute itself: after the click both hold the new
            // value, as onResume sets them.
            Boolean muted = (Boolean) PreferenceUtils.getPreference("screenshot_mute", false);
            screenshotSoundItem.setChecked(!muted);
            PreferenceUtils.putPreference("screenshot_mute", !muted);
        } else if (clickId == ViewIds.settings_float_window) {
            // Requires pro; with a null activity the click does nothing.
            if (activity != null) {
                if (!PermissionUtil.isPro(ScreenshotApp.getInstance())) {
                    BillingHelper.showPurchase(activity, "\u8bbe\u7f6e-\u60ac\u6d6e\u7403");
                    return;
                }
                startActivity(new Intent(activity, FloatWindowSettingsActivity.class));
            }
        } else if (clickId == ViewIds.settings_record_mode) {
            // Mode 1 shows the advanced label and mode 2 the basic one; any other mode is stored
            // without changing the label.
            RecordModeDialog modeDialog = new RecordModeDialog(getActivity(), null);
            modeDialog.setListener(new ConfirmCallback() {
                public void onModeSelected(Integer mode) {
                    if (mode == 1) {
                        recordModeItem.setValue(StringResources.record_mode_advanced);
                    } else if (mode == 2) {
                        recordModeItem.setValue(StringResources.record_mode_basic);
                    }
                    PreferenceUtils.putPreference("record_mode", mode);
                }

                @Override
                public void onConfirm(Object value) {
                    this.onModeSelected((Integer) value);
                }
            });
            modeDialog.show();
        } else if (clickId == ViewIds.settings_lock_app) {
            // The guide or tips dialog appears unless the ROM supports cleaning and
            // showCleanTipsIfNeeded reports true.
            if (activity != null && !activity.isFinishing()) {
                Context appCtx = activity.getApplicationContext();
                if (!RomBase.getInstance().isCleanSupported(appCtx) || !RomBase.getInstance().showCleanTipsIfNeeded(appCtx)) {
                    int[] guide = getLockAppGuide();
                    if (guide != null) {
                        showLockAppDialog(guide[0], guide[1], guide[2]);
                        return;
                    }
                    // Fallback for ROMs without a guide: the ROM's clean tips are formatted into
                    // the description text.
                    new AlertDialog.Builder(activity)
                            .setTitle(StringResources.recent_page_tips_title)
                            .setMessage(String.format(getString(StringResources.recent_page_tips_desc), RomBase.getInstance().getCleanTips(appCtx)))
                            .setPositiveButton(StringResources.i_know, (dlg, w) -> dlg.dismiss())
                            .show();
                }
            }
        } else if (clickId == ViewIds.settings_repair_system_ui_crash) {
            if (activity != null && !activity.isFinishing()) {
                RomBase.getInstance().requestOverlay(activity, "com.android.systemui", 0);
            }
        } else if (clickId == ViewIds.settings_screen_off_continue) {
            // These two toggles flip the stored value rather than the view's state, then make the
            // view match; the defaults are false for k_prwso and true for k_rwcfw.
            Boolean currentValue = (Boolean) PreferenceUtils.getPreference("k_prwso", false);
            screenOffContinueItem.setChecked(!currentValue);
            PreferenceUtils.putPreference("k_prwso", !currentValue);
        } else if (clickId == ViewIds.settings_run_when_close_floatwindow) {
            Boolean currentValue = (Boolean) PreferenceUtils.getPreference("k_rwcfw", true);
            runWhenCloseFloatItem.setChecked(!currentValue);
            PreferenceUtils.putPreference("k_rwcfw", !currentValue);
        }
    }

    /**
     * Releases the srl_setting ad after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        com.welnedor.mediation.sdk.distribution.MediationLog.releaseAd("srl_setting");
    }

    /**
     * Logs the settings page event each time the fragment becomes visible again after being
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ScreenshotApp.getInstance().getSessionManager().logSimpleEvent(EventNames.settingPage);
        }
    }

    /**
     * Runs on every resume, so values changed on other screens or in system settings show up on
     * return. It needs initViews to have bound every row first.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLockAppVisibility();
        boolean isPro = PermissionUtil.isPro(ScreenshotApp.getInstance());
        // When isFeatureEnabled is true, the audio source row is hidden, and nothing here makes it
        // visible again.
        if (ScreenshotApp.getInstance().isFeatureEnabled()) {
            audioSourceItem.setVisibility(View.GONE);
        }
        String[] storageRoots = FileUtils.getStorageRoots();
        String dcimDir = FileUtils.getDcimAppDirectory();
        // The summary holds the save directory, and updateDurationSummary puts the remaining-time
        // text in the value.
        locationItem.setSummary(dcimDir);
        updateDurationSummary();
        // Selectable only with more than one storage root, the same check onClick makes.
        locationItem.setSelectable(storageRoots.length > 1);
        versionItem.setDecoration(null);
        String versionName = AppInfoUtils.getVersionName();
        versionItem.setValue(versionName);
        SettingsUtils.canDrawOverlays(AppUtils.getAppContext());
        boolean devMode = SettingsUtils.isDevelopmentEnabled(AppUtils.getAppContext());
        boolean touchesEnabled = SettingsUtils.isShowTouchesEnabled(AppUtils.getAppContext());
        // With developer options off, the row shows a help hint instead of the on or off state.
        showTouchesItem.setValue(devMode ? (touchesEnabled ? StringResources.open : StringResources.close) : StringResources.dev_setting_open_help);
        locationValues = AppUtils.getStringArray(ArrayRes.location);
        // The array is two longer than the values: the title first, then the values, then the
        // current-index slot that onClick fills.
        locationOptions = new String[locationValues.length + 2];
        locationOptions[0] = AppUtils.getString(StringResources.video_location);
        System.arraycopy(locationValues, 0, locationOptions, 1, locationValues.length);
        locationItem.setOnClickListener(this);
        updateAudioSourceSummary();
        shakeEndItem.setChecked((Boolean) PreferenceUtils.getPreference("shake_end", false));
        showCompleteDialogItem.setChecked((Boolean) PreferenceUtils.getPreference("complete_doalg", true));
        audioRecordValues = AppUtils.getStringArray(ArrayRes.audio_record);
        int audioChoice = (Integer) PreferenceUtils.getPreference("audio_record", 0);
        // A stored choice 0 without RECORD_AUDIO is shown as choice 1; the stored value is not
        // changed.
        if (audioChoice == 0 && !PermissionUtils.checkPermission(getContext(), "android.permission.RECORD_AUDIO")) {
            audioChoice = 1;
        }
        audioRecordItem.setValue(audioRecordValues[audioChoice]);
        audioRecordOptions = new String[audioRecordValues.length + 2];
        audioRecordOptions[0] = AppUtils.getString(StringResources.audio_record);
        System.arraycopy(audioRecordValues, 0, audioRecordOptions, 1, audioRecordValues.length);
        audioRecordItem.setOnClickListener(this);
        // A new voice manager is made on each resume, and its index is read through
        // getCurrentVoiceIndex, so non-pro users see entry 0.
        voiceEffectManager = new PitchProcessor();
        int voiceIndex = getCurrentVoiceIndex();
        realTimeVoiceValues = voiceEffectManager.getNames();
        changedRecordItem.setValue(realTimeVoiceValues[voiceIndex]);
        realTimeVoiceOptions = new String[realTimeVoiceValues.length + 2];
        realTimeVoiceOptions[0] = AppUtils.getString(StringResources.real_time_change_voice);
        System.arraycopy(realTimeVoiceValues, 0, realTimeVoiceOptions, 1, realTimeVoiceValues.length);
        changedRecordItem.setOnClickListener(this);
        watermarkItem.setValue(WatermarkHelper.getWatermarkLabelRes());
        // Each video option list is fetched again, and the row shows the label of its first
        // selected entry, or null when none is selected.
        resolutionOptions = VideoOptionsProvider.INSTANCE.getResolutionOptions(recordModeItem.getContext());
        String resolutionValue = null;
        for (Object item : resolutionOptions) {
            Option opt = (Option) item;
            if (opt.isSelected()) {
                resolutionValue = opt.getLabel();
                break;
            }
        }
        resolutionItem.setValue(resolutionValue);
        fpsOptions = VideoOptionsProvider.INSTANCE.getFpsOptions(fpsItem.getContext());
        String fpsValue = null;
        for (Object item : fpsOptions) {
            Option opt = (Option) item;
            if (opt.isSelected()) {
                fpsValue = opt.getLabel();
                break;
            }
        }
        fpsItem.setValue(fpsValue);
        bitrateOptions = VideoOptionsProvider.INSTANCE.getBitrateOptions(bitrateItem.getContext());
        String bitrateValue = null;
        for (Object item : bitrateOptions) {
            Option opt = (Option) item;
            if (opt.isSelected()) {
                bitrateValue = opt.getLabel();
                break;
            }
        }
        bitrateItem.setValue(bitrateValue);
        timerCountValues = AppUtils.getStringArray(ArrayRes.timer_count);
        // The stored timer count and rotation indices index the resource arrays directly, so a
        // stored index outside an array would throw here; the defaults are 1 and 0.
        timerCountItem.setValue(timerCountValues[(Integer) PreferenceUtils.getPreference("timer_max_count", 1)]);
        timerCountOptions = new String[timerCountValues.length + 2];
        timerCountOptions[0] = AppUtils.getString(StringResources.timer_count);
        System.arraycopy(timerCountValues, 0, timerCountOptions, 1, timerCountValues.length);
        timerCountItem.setOnClickListener(this);
        orientationValues = AppUtils.getStringArray(ArrayRes.orientation);
        autoOrientationItem.setValue(orientationValues[(Integer) PreferenceUtils.getPreference("rotation", 0)]);
        orientationOptions = new String[orientationValues.length + 2];
        orientationOptions[0] = AppUtils.getString(StringResources.orientation);
        System.arraycopy(orientationValues, 0, orientationOptions, 1, orientationValues.length);
        autoOrientationItem.setOnClickListener(this);
        // languageIndex comes from the saved language id through ScreenUtils.getLanguageLabel, and
        // the row value comes from looking that id up in LanguageManager.
        languageValues = LanguageManager.getInstance(ScreenshotApp.getInstance()).getLabels();
        int languageId = ScreenUtils.getSavedLanguage();
        languageIndex = ScreenUtils.getLanguageLabel(languageId);
        languageItem.setValue(LanguageManager.getInstance(ScreenshotApp.getInstance()).findById(languageId).getValue());
        languageOptions = new String[languageValues.length + 2];
        languageOptions[0] = AppUtils.getString(StringResources.language);
        System.arraycopy(languageValues, 0, languageOptions, 1, languageValues.length);
        languageItem.setOnClickListener(this);
        // Checked only for pro users whose k_a_e is false; the default true leaves the row
        // unchecked.
        noAdItem.setChecked(isPro && !((Boolean) PreferenceUtils.getPreference("k_a_e", true)));
        screenshotSoundItem.setChecked((Boolean) PreferenceUtils.getPreference("screenshot_mute", false));
        int recordMode = (Integer) PreferenceUtils.getPreference("record_mode", 1);
        if (recordMode == 1) {
            recordModeItem.setValue(StringResources.record_mode_advanced);
        } else if (recordMode == 2) {
            recordModeItem.setValue(StringResources.record_mode_basic);
        }
        runWhenCloseFloatItem.setChecked((Boolean) PreferenceUtils.getPreference("k_rwcfw", true));
        // The card refresh is delayed by one second on MIUI and posted at once elsewhere;
        // stopAutoScroll in onStop also drops it if it has not yet run.
        mainHandler.postDelayed(this::refreshSettingsCards, RomUtils.isMiui() ? 1000L : 0L);
        // The result arrives through the observer from observeViewModel and toggles the no-ad
        // section.
        settingsViewModel.fetchFlag();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored flag shows as checked only while BillingHelper.isUnlocked() is true; the
        // stored value itself is left unchanged.
        boolean record = (Boolean) PreferenceUtils.getPreference("hide_fw_when_recording", false);
        record = BillingHelper.isUnlocked() && record;
        hideFloatWhenRecordingItem.setChecked(record);
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAutoScroll();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_settings;
    }

    /**
     * True hides the no-ad section and false shows it.
     */
    public final void updateNoAdVisibility(Boolean hideAd) {
        if (hideAd) {
            noAdLayout.setVisibility(View.GONE);
        } else {
            noAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the remaining recording time text into the location row's value, while the row's
     * summary holds the path.
     */
    public final void updateDurationSummary() {
        String remainingTime = ScreenUtils.getRemainingTimeText(locationItem.getContext());
        locationItem.setValue(AppUtils.getFormattedString(StringResources.recording_duration, remainingTime));
    }

    /**
     * The order matters here: the pager callback, the adapter and the view model are set up before
     * the rows are bound and before observeViewModel subscribes.
     */
    @Override
    public void initViews() {
        // Runs before the rows are bound to fields, because it looks the lock-app row up itself.
        updateLockAppVisibility();
        noAdLayout = (ViewGroup) findViewByIdSafe(ViewIds.settings_no_ad_layout);
        permissionPager = (ViewPager2) findViewByIdSafe(ViewIds.settings_permissions);
        permissionIndicator = (IndicatorView) findViewByIdSafe(ViewIds.settings_permissions_indicator);
        permissionIndicator.setSliderColor(-15162883, -15162883);
        permissionIndicator.setSliderWidth(AppUtils.dpToPxInt(6.0F), AppUtils.dpToPxInt(12.0F));
        permissionIndicator.setSliderHeight(AppUtils.dpToPxInt(6.0F));
        permissionIndicator.setSlideMode(4);
        permissionIndicator.setIndicatorStyle(4);
        permissionIndicator.setOrientation(0);
        // Pager positions are reduced modulo the card count before they reach the indicator; for
        // example, with 3 cards position 7 maps to card 1. An empty adapter is skipped, since a
        // modulo by zero would throw.
        permissionPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int count = permissionAdapter.size();
                if (count <= 0) {
                    return;
                }
                int pos = position % count;
                permissionIndicator.onPageScrolled(pos, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int count = permissionAdapter.size();
                if (count <= 0) {
                    return;
                }
                int pos = position % count;
                permissionPage = pos;
                permissionIndicator.onPageSelected(pos);
            }
        });
        // Created after the callback is registered, which the callback tolerates because it reads
        // the adapter only when the pager reports a page change.
        permissionAdapter = new PermissionListAdapter();
        permissionPager.setAdapter(permissionAdapter);
        // The view model must exist before observeViewModel subscribes to it at the end of this
        // method.
        settingsViewModel = new ViewModelProvider(this).get(FetchFlagViewModel.class);
        hideFloatWhenRecordingItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_hide_float_window_when_recording);
        scrollView = (ScrollView) findViewByIdSafe(ViewIds.scrollView);
        locationItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_location);
        resolutionItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_video_resolution);
        bitrateItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_video_bps);
        fpsItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_video_fps);
        timerCountItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_timer_count);
        audioRecordItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_audio_record);
        changedRecordItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_changed_record);
        watermarkItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_watermark);
        showTouchesItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_show_touches);
        shakeEndItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_shake_end);
        audioSourceItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_audio_source);
        showCompleteDialogItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_show_complete_dialog);
        versionItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_version);
        autoOrientationItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_auto_orientation);
        languageItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_language);
        screenshotSoundItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_screenshot_sound);
        floatWindowItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_float_window);
        recordModeItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_record_mode);
        runWhenCloseFloatItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_run_when_close_floatwindow);
        noAdItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_no_ad);
        hideFloatWhenRecordingItem.setOnClickListener(this);
        findViewByIdSafe(ViewIds.show_touch_tips).setOnClickListener(this);
        findViewByIdSafe(ViewIds.settings_repair_system_ui_crash).setOnClickListener(this);
        screenOffContinueItem = (SettingsItemView) findViewByIdSafe(ViewIds.settings_screen_off_continue);
        // The screen-off row is initialised here from k_prwso, not in onResume.
        screenOffContinueItem.setChecked((Boolean) PreferenceUtils.getPreference("k_prwso", false));
        screenOffContinueItem.setOnClickListener(this);
        // Badge visibility comes from the four badge flags, and each click on a badged row clears
        // its flag.
        resolutionItem.setBadgeVisible((Boolean) PreferenceUtils.getPreference("badge_resolution_enabled", true));
        bitrateItem.setBadgeVisible((Boolean) PreferenceUtils.getPreference("badge_bitrate_enabled", true));
        fpsItem.setBadgeVisible((Boolean) PreferenceUtils.getPreference("badge_frame_rate_enabled", true));
        audioSourceItem.setBadgeVisible((Boolean) PreferenceUtils.getPreference("badge_audio_source_enabled", true));
        findViewByIdSafe(ViewIds.settings_timed_recording).setOnClickListener(this);
        resolutionItem.setOnClickListener(this);
        bitrateItem.setOnClickListener(this);
        fpsItem.setOnClickListener(this);
        watermarkItem.setOnClickListener(this);
        showTouchesItem.setOnClickListener(this);
        shakeEndItem.setOnClickListener(this);
        audioSourceItem.setOnClickListener(this);
        showCompleteDialogItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        noAdItem.setOnClickListener(this);
        screenshotSoundItem.setOnClickListener(this);
        floatWindowItem.setOnClickListener(this);
        recordModeItem.setOnClickListener(this);
        runWhenCloseFloatItem.setOnClickListener(this);
        observeViewModel();
    }

    public void setBadgeListener(BadgeListener listener) {
        badgeListener = listener;
    }

    @Override
    public void onScrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * hasBadge is the result of hasAnyBadgeEnabled at the moment a badge was cleared.
     */
    public interface BadgeListener {
        void onBadgeChanged(boolean hasBadge);
    }

    /**
     * SettingsOptionListener calls this for voice choices above 0. Pro users get the row label and
     * the manager index updated, others get the purchase screen, and nothing happens when the
     * activity is gone.
     */
    public final void applyVoiceChange(int index, SettingsItemView view, String prefKey, String[] options) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (PermissionUtil.isPro(ScreenshotApp.getInstance())) {
                view.setValue(options[index]);
                voiceEffectManager.setIndex(index);
                return;
            }
            BillingHelper.showPurchase(activity, "\u8bbe\u7f6e-\u5b9e\u65f6\u53d8\u97f3");
        }
    }

    /**
     * Does nothing with one card or none. Otherwise it clears every pending post on mainHandler,
     * then moves the pager one page forward after 1.5 s and every 2 s after that. The runnable
     * reposts itself until stopAutoScroll or the next start clears the queue.
     */
    public final void startAutoScroll() {
        if (permissionAdapter.size() <= 1) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionPager.setCurrentItem(permissionPager.getCurrentItem() + 1, true);
                mainHandler.postDelayed(this, 2000);
            }
        }, 1500);
    }

    /**
     * Also cancels a refreshSettingsCards post that is still waiting in the queue.
     */
    public final void stopAutoScroll() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the view lifecycle owner, so it must run after the view exists, as it does at the
     * end of initViews.
     */
    public final void observeViewModel() {
        settingsViewModel.getResult().observe(getViewLifecycleOwner(), flag -> updateNoAdVisibility((Boolean) flag));
    }
}

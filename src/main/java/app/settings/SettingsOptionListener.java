/*
 * Applies the index picked in an OptionDialog opened by SettingsFragment.showOptionPicker to the
 * row identified by optionId. options holds the plain choice values without the title entry, so
 * idx indexes it directly. Location choices other than 0 first pass through a confirmation dialog,
 * voice choices above 0 through SettingsFragment.applyVoiceChange, and audio record choices 0 and
 * 2 through a RECORD_AUDIO request. A language choice restarts the app at its splash screen, and
 * other rows simply store idx under prefKey.
 */
package app.settings;

import app.dialog.AttentionDialog;
import app.dialog.DialogCallback;

import app.res.StringResources;
import app.res.ViewIds;

import app.locale.Language;
import app.locale.LanguageManager;
import app.screenshot.options.VideoOptionsProvider;

import app.storage.ScreenUtils;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.welnedor.utils.permissions.PermissionActivity;
import com.solvavan.screenshot.ScreenshotApp;
import com.solvavan.screenshot.ui.activity.SplashActivity;
import com.solvavan.screenshot.ui.view.SettingsItemView;

import app.permission.PermissionUtils;
import rationale.RationaleDialog;

import info.AppInfo;

import util.PreferenceUtils;

public class SettingsOptionListener implements DialogCallback {
    public final SettingsFragment fragment;
    public final int optionId;
    public final SettingsItemView view;
    public final String prefKey;
    public final String[] options;

    public SettingsOptionListener(SettingsFragment fragment, int optionId, SettingsItemView view, String prefKey, String[] options) {
        this.fragment = fragment;
        this.optionId = optionId;
        this.view = view;
        this.prefKey = prefKey;
        this.options = options;
    }

    public void onOptionSelected(Integer idx) {
        FragmentActivity activity = fragment.getActivity();
        // Ignores the pick when the hosting activity is gone, destroyed or finishing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) return;
        if (optionId == ViewIds.settings_location) {
            // Choices other than 0 need the attention dialog confirmed; LocationConfirmListener
            // then calls applyLocation, and cancelling changes nothing.
            if (idx != 0) {
                AttentionDialog dialog = new AttentionDialog(fragment.getActivity(), null);
                dialog.setListener(new LocationConfirmListener(this, idx));
                dialog.show();
            } else {
                fragment.applyLocation(idx, view, prefKey, options);
            }
        } else if (optionId == ViewIds.settings_changed_record) {
            if (idx > 0) {
                fragment.applyVoiceChange(idx, view, prefKey, options);
            } else {
                // Voice 0 needs no pro check, so it is shown, stored and applied to the manager
                // directly.
                view.setValue(options[idx]);
                PreferenceUtils.putPreference(prefKey, idx);
                fragment.voiceEffectManager.setIndex(idx);
            }
        } else if (optionId == ViewIds.settings_audio_record) {
            // Choices 0 and 2 need the microphone. On denial, the rationale's first action falls
            // back to choice 1. Its second action opens app details and stores idx only if the
            // permission was granted there, otherwise choice 1.
            if (idx == 0 || idx == 2) {
                PermissionUtils.withActivity(activity).request().permission("android.permission.RECORD_AUDIO").start((ok) -> {
                    if (!(Boolean) ok) {
                        RationaleDialog.showWithActions(activity, StringResources.settings_audio_source_microphone, StringResources.denied_audio_rec_permission, () -> {
                            this.view.setValue(this.options[1]);
                            PreferenceUtils.putPreference(this.prefKey, 1);
                            return null;
                        }, () -> {
                            PermissionActivity.requestAppDetails(activity, grantedInSettings -> {
                                if ((Boolean) grantedInSettings) {
                                    this.view.setValue(this.options[idx]);
                                    PreferenceUtils.putPreference(this.prefKey, idx);
                                } else {
                                    this.view.setValue(this.options[1]);
                                    PreferenceUtils.putPreference(this.prefKey, 1);
                                }
                            });
                            return null;
                        });
                    } else {
                        this.view.setValue(this.options[idx]);
                        PreferenceUtils.putPreference(this.prefKey, idx);
                    }
                });
            } else {
                view.setValue(options[idx]);
                PreferenceUtils.putPreference(prefKey, idx);
            }
        } else if (optionId == ViewIds.settings_language) {
            Context context = fragment.getContext();
            if (context == null) return;
            view.setValue(options[idx]);
            // idx is stored first, then replaced by the language's id (0 for a null entry) when
            // idx names a known language. An idx past the list keeps the raw index and no restart
            // happens.
            PreferenceUtils.putPreference(prefKey, idx);
            Language[] languages = LanguageManager.getInstance(ScreenshotApp.getInstance()).getLanguages();
            if (idx < languages.length) {
                // The video option cache is cleared before the restart.
                VideoOptionsProvider.INSTANCE.clearCache();
                Language language = languages[idx];
                PreferenceUtils.putPreference(prefKey, language == null ? 0 : language.getId());
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task, so the app restarts from the
                // splash screen; the app locale is then updated from the context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                fragment.startActivity(intent);
                AppInfo.getInstance().setLocale(ScreenUtils.getCurrentLocale(context));
            }
        } else {
            // Timer count, rotation and any other row store the raw index.
            view.setValue(options[idx]);
            PreferenceUtils.putPreference(prefKey, idx);
        }
    }

    @Override
    public void onConfirm(Object value) {
        onOptionSelected((Integer) value);
    }

    @Override
    public void onCancel() {
    }
}

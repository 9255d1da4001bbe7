/*
 * Shows three number pickers for a recording length and, on the positive button, turns them into
 * one count of seconds. Both start methods go through launch, which packs the action, the
 * record-request flag and the from code into the intent. confirm writes the preference first, then
 * reads those extras back and hands them unchanged to PermissionRequestActivity.start. The
 * negative button only closes the screen, so the stored length keeps its earlier value.
 */
package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;

import androidx.appcompat.app.ActionBar;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.ui2.BaseActivity;
import util.PreferenceUtils;

/**
 * Timed recording: the user picks how long to record (hours, minutes, seconds). Confirm stores
 * the length in seconds as timer_stop_time, which the recording service checks to stop, and
 * starts the given action through the capture permission broker. Zero records without a limit.
 */
public class TimeSettingsActivity extends BaseActivity {
    private static final String EXTRA_FROM_RECORD_REQUEST = "from_record_request";
    private static final String EXTRA_FROM = "from";

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    /**
     * Callers with any Context get from code 1, the same default confirm uses when the extra is
     * missing.
     */
    public static void start(Context context, String action, boolean fromRecordRequest) {
        launch(context, action, fromRecordRequest, 1);
    }

    /**
     * Activity callers choose the from code, but this overload passes false for the record-request
     * flag.
     */
    public static void start(Activity activity, String action, int from) {
        launch(activity, action, false, from);
    }

    private static void launch(Context context, String action, boolean fromRecordRequest, int from) {
        Intent intent = new Intent(context, TimeSettingsActivity.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_FROM_RECORD_REQUEST, fromRecordRequest);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context, such as a service, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_time_settings;
    }

    @Override
    protected void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringResources.time_settings_title);
        }
        setTitle(StringResources.time_settings_title);
        // Hours run 0 to 23 and minutes and seconds 0 to 59, so the longest length is 86399
        // seconds.
        hourPicker = picker(ViewIds.hour, 23);
        minutePicker = picker(ViewIds.minute, 59);
        secondPicker = picker(ViewIds.second, 59);
        findViewById(ViewIds.negative).setOnClickListener(v -> finish());
        findViewById(ViewIds.positive).setOnClickListener(v -> confirm());
    }

    private NumberPicker picker(int id, int max) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        return picker;
    }

    private void confirm() {
        // Example: 1 h, 2 min, 3 s gives 3600 + 120 + 3 = 3723; the long literals make the whole
        // sum a long.
        long seconds = hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
        PreferenceUtils.putPreference("timer_stop_time", seconds);
        Intent intent = getIntent();
        PermissionRequestActivity.start(this, intent.getAction(),
                intent.getBooleanExtra(EXTRA_FROM_RECORD_REQUEST, false), intent.getIntExtra(EXTRA_FROM, 1));
        finish();
    }
}

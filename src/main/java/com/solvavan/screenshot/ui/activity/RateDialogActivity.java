/*
 * Rate prompt that sends the user either to the store listing or to a feedback email, from two
 * buttons or from the rating bar. initViews registers this activity as listener on both buttons
 * and the rating bar. onClick and onRatingChanged then close the activity, log a rate action
 * through the app analytics and write shared preference flags before handing off to
 * openStoreRating or sendFeedbackEmail. rate_clicked is set once and never cleared here, so
 * rate_time_last keeps the time of the first rate choice, while rate_timestamp is overwritten on
 * every one.
 */
package com.solvavan.screenshot.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.solvavan.screenshot.ScreenshotApp;

import app.core.lib.util.AppUtil;
import app.core.lib.util.SharedPrefs;
import app.core.lib.util.ToastUtil;
import app.support.common.pkg.PackageChecker;
import app.screen.recorder.event.RateEvent;
import app.screen.recorder.ui.base.BaseActivity;
import app.screen.recorder.util.Logger;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

public class RateDialogActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    public RatingBar ratingBar;
    public Button feedbackButton;
    public Button rateButton;

    /**
     * The intent gets no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RateDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rate;
    }

    @Override
    public void initViews() {
        rateButton = (Button) findView(R.id.dialog_rate);
        feedbackButton = (Button) findView(R.id.dialog_feedback);
        rateButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        ratingBar = (RatingBar) findView(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onContentReady() {

    }

    public final void sendFeedbackEmail() {
        try {
            // The address is used both as the mailto URI and as EXTRA_EMAIL; ACTION_SENDTO with a
            // mailto URI only matches mail apps, and when none exists startActivity throws and the
            // catch path runs.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email)));
            intent.putExtra(Intent.EXTRA_EMAIL, getString(R.string.email));
            startActivity(intent);
        } catch (Exception e) {
            // No mail app: copy the address and tell the user
            Logger.copyToClipboard("email", getString(R.string.email));
            ToastUtil.show(R.string.copy_email_success);
        }
    }

    public final void openStoreRating() {
        // The market launch gets this app's package name and the Play Store package; only a false
        // return leads to the web page path.
        String pn = AppUtil.getPackageName();
        // Fall back to the web store page when the store app can't be opened
        if (!PackageChecker.getInstance().launchMarket(getApplicationContext(), pn, "com.android.vending")) {
            Intent rate = new Intent(Intent.ACTION_VIEW);
            rate.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + pn));
            try {
                startActivity(rate);
            } catch (Exception e) {
                // If the direct start also fails, a chooser is shown only when some activity
                // resolves the URL; otherwise the method returns without opening anything.
                if (rate.resolveActivity(getPackageManager()) != null) {
                    //有具体浏览器进行选择
                    startActivity(Intent.createChooser(rate, getString(R.string.choose_browser)));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_rate:
                // Only the first rate or feedback choice stamps rate_time_last, because
                // rate_clicked stays true afterwards; rate_timestamp below is refreshed on every
                // rate tap.
                if(!SharedPrefs.get("rate_clicked", false)) {
                    SharedPrefs.put("rate_clicked", true);
                    SharedPrefs.put("rate_time_last", System.currentTimeMillis());
                }
                ScreenshotApp.getInstance().getAnalytics().logRateAction(true);
                SharedPrefs.put("rate_timestamp", System.currentTimeMillis());
                // The prompt finishes before the store opens, so it is not left beneath the store
                // page when the user comes back.
                finish();
                openStoreRating();
                break;
            case R.id.dialog_feedback:
                // Feedback marks the prompt as answered but leaves rate_time_last and
                // rate_timestamp unchanged.
                if(!SharedPrefs.get("rate_clicked", false)) {
                    SharedPrefs.put("rate_clicked", true);
                }
                ScreenshotApp.getInstance().getAnalytics().logRateAction(false);
                finish();
                sendFeedbackEmail();
                break;
        }

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rateValue, boolean fromUser) {
        // Only a rating above 4 counts as high: 5.0 takes the store path, while 4.0 takes the
        // feedback path.
        if (rateValue > 4) {
            ScreenshotApp.getInstance().getAnalytics().logEvent(RateEvent.RATE_HIGH);
            if(!SharedPrefs.get("rate_clicked", false)) {
                SharedPrefs.put("rate_clicked", true);
                SharedPrefs.put("rate_time_last", System.currentTimeMillis());
            }
            ScreenshotApp.getInstance().getAnalytics().logRateAction(true);
            SharedPrefs.put("rate_timestamp", System.currentTimeMillis());
            openStoreRating();

        } else {
            ScreenshotApp.getInstance().getAnalytics().logEvent(RateEvent.RATE_LOW);
            // rate_feedback keeps the version code of the build that last got a low rating; it is
            // written only when the stored value, 0 by default, differs.
            if (SharedPrefs.get("rate_feedback", 0) != AppUtil.getVersionCode()) {
                SharedPrefs.put("rate_feedback", AppUtil.getVersionCode());
            }
            ScreenshotApp.getInstance().getAnalytics().logRateAction(false);
            sendFeedbackEmail();
        }
        // Both branches close the prompt and then log the raw rating value, so each rating change
        // yields a rate action and a rating log.
        finish();
        ScreenshotApp.getInstance().getAnalytics().logRating(rateValue);
    }
}

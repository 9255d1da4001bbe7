/*
 * Runs a rating screen: the rating bar reports each change to onRatingChanged, which swaps the
 * icon and text and, once the finger lifts, either reveals the feedback button for ratings 1 to 4
 * or sends a 5 to the app store. The feedback path saves the prompt preferences and finishes at
 * once. The store path records when it left and lets onStart decide, on return, which preferences
 * to write before finishing. Both paths pass the rating to the shared RecordController.
 */
package com.mibezo.ratelib;

import app.rom.RomBase;

import record.RecordController;
import util.PackageUtils;
import util.PreferenceUtils;
import com.mibezo.ratelib.view.XRatingBar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RateDialogActivity extends AppCompatActivity implements XRatingBar.RatingChangeListener {

    public ImageView ratingIcon;
    public TextView ratingText;
    public Button feedbackButton;

    /**
     * Zero until openStore runs; onStart treats a non-zero value as a return from the store rather
     * than the first start.
     */
    public long storeOpenedTime;

    /**
     * Reached only from the feedback button, with the rating read from its tag; writes rate_show
     * as true together with the current app version and time, then finishes and passes the rating
     * on.
     */
    public final void submitRating(int rate) {
        PreferenceUtils.putPreference("rate_different_app_version_show", true);
        PreferenceUtils.putPreference("rate_show", true);
        PreferenceUtils.putPreference("rate_version", PackageUtils.getAppVersion(this));
        PreferenceUtils.putPreference("rate_time_last", System.currentTimeMillis());
        RecordController.getInstance().register(this);
        finish();
        RecordController.getInstance().notifyRated(rate);
    }

    public void initViews() {
        ratingIcon = findViewById(R.id.ic_rate_state);
        ratingText = findViewById(R.id.rate_text);
        feedbackButton = findViewById(R.id.btn_feedback);

        XRatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingBarChangeListener(this);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View target) {
                // The tag holds the boxed rating that onRatingChanged set on release, at the same
                // moment it made the button visible.
                int rate = (int) target.getTag();
                submitRating(rate);
            }
        });
    }

    /**
     * Differs from the quick-return branch of onStart only in writing rate_show as false.
     */
    public final void disableRatePrompt() {
        PreferenceUtils.putPreference("rate_show", false);
        PreferenceUtils.putPreference("rate_version", PackageUtils.getAppVersion(this));
        PreferenceUtils.putPreference("rate_time_last", System.currentTimeMillis());
    }

    public final void openStore(int rate) {
        storeOpenedTime = System.currentTimeMillis();

        String packageName = getPackageName();
        String market = RecordController.getInstance().getMarketPackage();
        // If the ROM helper reports failure, the code falls back to a plain view intent on the
        // Play Store web page; if starting that throws, a chooser is tried only when some activity
        // resolves the intent.
        boolean successful = RomBase.getInstance().
                openMarket(getApplicationContext(), packageName, market, null);
        if (!successful) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (Exception e) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Chooser"));
                }
            }
        }

        // The rating is reported whichever way the store was reached, and even when no activity
        // could be started.
        RecordController.getInstance().notifyRated(rate);
    }

    @Override
    public void onRatingChanged(int rate, boolean isTouching) {
        // Picks the icon and text by band: 0, 1 to 3, 4 and 5. While the finger is down, only the
        // icon and text follow the bar; the button's tag and visibility change only on release.
        int visible;
        if (0 == rate) {
            ratingIcon.setImageResource(R.drawable.rate_icon_noset);
            ratingText.setText(R.string.dialog_rate_text);

            visible = View.GONE;
        } else if (rate < 4) {
            ratingIcon.setImageResource(R.drawable.rate_icon_1_3);
            ratingText.setText(R.string.rate_text_1_3);

            visible = View.VISIBLE;
        } else if (4 == rate) {
            ratingIcon.setImageResource(R.drawable.rate_icon_4);
            ratingText.setText(R.string.rate_text_4);

            visible = View.VISIBLE;
        } else {
            ratingIcon.setImageResource(R.drawable.rate_icon_5);
            ratingText.setText(R.string.rate_text_5);

            // Releasing on 5 stars goes straight to the store, so the return skips the button
            // update below and the button keeps its previous state.
            if (!isTouching) {
                openStore(rate);
                return;
            }
            visible = View.GONE;
        }

        if (!isTouching) {
            feedbackButton.setTag(rate);
            feedbackButton.setVisibility(visible);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        long timeNow = System.currentTimeMillis();
        // Returning after the store page was opened
        if (storeOpenedTime > 0) {
            // A return more than ten seconds (10,000 ms) after leaving for the store turns the
            // prompt off; a quicker return keeps rate_show true and restarts the time stamp from
            // now.
            if (timeNow - storeOpenedTime > 10 * 1000) {
                disableRatePrompt();
            } else {
                PreferenceUtils.putPreference("rate_show", true);
                PreferenceUtils.putPreference("rate_version", PackageUtils.getAppVersion(this));
                PreferenceUtils.putPreference("rate_time_last", timeNow);
            }

            finish();
        }
    }
}

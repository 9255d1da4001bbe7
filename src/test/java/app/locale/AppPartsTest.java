/*
 * Drives four app pieces through Robolectric's application and main looper. It covers the language
 * table's id-to-locale and id-to-position lookups, opening the start page for a free user, and the
 * rate dialog's star handling with its feedback button. It also covers the view model that fetches
 * the licence flag on another thread and posts the answer back.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.mibezo.ratelib.RateDialogActivity;
import com.mibezo.ratelib.view.XRatingBar;
import com.solvavan.screenshot.ui.activity.A1Started;
import com.solvavan.screenshot.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.guide.viewmodel.FetchFlagViewModel;
import app.navigation.Navigator;
import util.PreferenceUtils;

/** Languages, the service's start page, the rate prompt and the licence flag for settings. */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void languagesMapIdsToLocalesAndListPositions() {
        // Ids outside the table give null from toLocale, while findById falls back to the current
        // selection instead of null; id 22 sitting at position 3 shows that ids and list positions
        // are separate numberings.
        LanguageManager languages = LanguageManager.getInstance(app);
        assertEquals(new Locale("zh", "CN"), languages.toLocale(15));
        assertEquals(new Locale("en", ""), languages.toLocale(0));
        assertNull(languages.toLocale(-1));
        assertNull(languages.toLocale(99));
        assertEquals(3, languages.indexOfId(22));
        assertEquals(27, languages.getLabels().length);
        assertEquals(languages.getSelected(), languages.findById(99));
    }

    @Test
    public void startPageIsTheSplashForFreeUsers() {
        // Argument 0 is the free-user case named by the test; the check passes when A1Started
        // finds a started SplashActivity.
        Navigator.Companion.openStartPage(0);
        assertNotNull(A1Started.activity(SplashActivity.class));
    }

    @Test
    public void ratePromptAsksForFeedbackBelowFiveStars() {
        RateDialogActivity rate = Robolectric.buildActivity(RateDialogActivity.class).setup().get();
        Button feedback = rate.findViewById(com.mibezo.ratelib.R.id.btn_feedback);
        // The feedback button's tag carries the current rating, and a rating of 0 hides the button
        // again.
        rate.onRatingChanged(3, false);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals(3, feedback.getTag());
        rate.onRatingChanged(0, false);
        assertEquals(View.GONE, feedback.getVisibility());
        XRatingBar bar = rate.findViewById(com.mibezo.ratelib.R.id.rating_bar);
        bar.layout(0, 0, 1000, 100);
        // x falls halfway through the second pitch of star size plus spacing, which the bar reads
        // as 2 stars, as the tag then shows.
        float x = (bar.starSpacing + bar.starSize) * 1.5f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(2, feedback.getTag());
        // Clicking feedback stores rate_show as true and finishes the dialog's activity.
        feedback.performClick();
        assertEquals(true, PreferenceUtils.getPreference("rate_show", false));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void licenceFlagIsFetchedOffTheMainThreadAndIsOffWhenUnpaid() throws InterruptedException {
        FetchFlagViewModel model = new FetchFlagViewModel();
        model.fetchFlag();
        // Polls at most 100 times with 20 ms sleeps, about 2 s: the fetch runs off the main
        // thread, and idling the main looper delivers the value it posts to the result holder.
        for (int i = 0; i < 100 && model.getResult().getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Here the flag comes back FALSE, the unpaid case in the test name; null would mean the
        // loop ran out.
        assertEquals(Boolean.FALSE, model.getResult().getValue());
    }
}

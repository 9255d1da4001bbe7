/*
 * Checks, with Mockito under Robolectric, which bundle key the application's tracker uses for the
 * share target when logShare is called.
 */
package app.analytics;

import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvavan.screenshot.ScreenshotApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The events the screens report through the application's tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void aSharedGifIsReportedAsAGifShareToItsTarget() {
        AnalyticsTracker tracker = ScreenshotApp.getInstance().getSessionManager();
        FirebaseAnalytics sink = mock(FirebaseAnalytics.class);
        // Swaps the tracker's Firebase Analytics instance for a mock, so each logEvent call can be
        // verified and is not sent.
        tracker.client.firebaseAnalytics = sink;
        // An image MIME type with a list holding a .gif path is expected to put the target under
        // the GIF label.
        tracker.logShare("chat", "image/*", new ArrayList<>(Arrays.asList("a.png", "b.gif")));
        verify(sink).logEvent(eq(ActionLabels.shareAction), argThat(b -> "chat".equals(b.getString(StatusLabels.labelGif))));
        // Plain text with a null list is expected to use the app label instead; each verify
        // expects exactly one call whose bundle carries that key.
        tracker.logShare("chat", "text/plain", null);
        verify(sink).logEvent(eq(ActionLabels.shareAction), argThat(b -> "chat".equals(b.getString(StatusLabels.labelApp))));
    }
}

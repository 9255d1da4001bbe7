/*
 * Reads quality options from the VideoOptionsProvider singleton after saving a preference, and
 * checks which labels are offered and which one is marked selected. The cache is cleared before
 * every test so each list is built from that test's saved value.
 */
package app.screenshot.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.screenshot.model.Option;
import util.PreferenceUtils;

/** The cached quality options and the selection read back from the saved preferences. */
@RunWith(RobolectricTestRunner.class)
public class VideoOptionsProviderTest {
    Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // INSTANCE is shared across tests; without clearing, a list built under another test's
        // saved preference could be returned.
        VideoOptionsProvider.INSTANCE.clearCache();
    }

    /**
     * Collects the labels of selected options in list order; an empty result means nothing is
     * selected, and a size of one means the selection is unique.
     */
    static List<String> selected(List<Option> options) {
        List<String> labels = new ArrayList<>();
        for (Option option : options) {
            if (option.isSelected()) {
                labels.add(option.getLabel());
            }
        }
        return labels;
    }

    @Test
    public void frameRatesAboveTheDisplayAreDroppedAndTheSavedOneIsSelected() {
        // Saving frame rate code 1 should select the entry at position 1, which with 90 and 120
        // filtered out is 60FPS.
        PreferenceUtils.putPreference("video_fps", 1);
        List<Option> options = VideoOptionsProvider.INSTANCE.getFpsOptions(context);
        List<String> labels = new ArrayList<>();
        for (Option option : options) {
            labels.add(option.getLabel());
        }
        assertFalse(labels.contains("120FPS"));
        assertFalse(labels.contains("90FPS"));
        assertEquals("60FPS", labels.get(1));
        assertEquals(List.of("60FPS"), selected(options));
    }

    @Test
    public void aSavedPremiumBitrateFallsBackToAutoForAFreeUser() {
        // A saved bitrate code of 9 is not honoured for this user; the test expects exactly one
        // selection, the first option with value 0.
        PreferenceUtils.putPreference("video_bps", 9);
        List<Option> options = VideoOptionsProvider.INSTANCE.getBitrateOptions(context);
        assertEquals(1, selected(options).size());
        assertEquals(0, options.get(0).getValue());
        assertEquals(true, options.get(0).isSelected());
    }
}

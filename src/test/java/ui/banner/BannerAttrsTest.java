package ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solvavan.screenshot.R;

/** Banner settings read from layout attributes, and their defaults. */
@RunWith(RobolectricTestRunner.class)
public class BannerAttrsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void layoutAttributesFillTheConfig() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bvp_interval, "5000")
                .addAttribute(R.attr.bvp_can_loop, "false")
                .addAttribute(R.attr.bvp_indicator_radius, "10px")
                .build();
        BannerManager manager = new BannerManager();
        manager.initAttrs(ctx, attrs);
        BannerConfig config = manager.getConfig();
        assertEquals(5000, config.getInterval());
        assertFalse(config.isCanLoop());
        // Attributes given without auto play turn it on; the radius gives 20px sliders.
        assertTrue(config.isAutoPlay());
        assertEquals(20f, config.getIndicatorOptions().getCheckedSliderWidth(), 0f);
        assertEquals(0, config.getPageMargin());
    }

    @Test
    public void noAttributesKeepTheDefaults() {
        BannerManager manager = new BannerManager();
        manager.initAttrs(ctx, null);
        assertFalse(manager.getConfig().isAutoPlay());
        assertEquals(-1000, manager.getConfig().getLeftRevealWidth());
    }
}

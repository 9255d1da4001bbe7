/*
 * Checks decorations at two levels: a DecorationList picks the items active at a time, and
 * TargetFactory turns one config into a drawable quad. The list tests use only time spans. The
 * quad test places a sized, centred bitmap on a device size and checks the corner vertices against
 * normalised coordinates. The last test shows that a config with no bitmap source gets no target.
 */
package app.decoration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import graphics.gl.CoordinateMath.CoordinateF;
import range.TimeSpan;
import render.DecorationTarget;
import render.TargetFactory;

/** The recording decorations: which are active when, and where their quad lands. */
@RunWith(RobolectricTestRunner.class)
public class DecorationTest {

    /**
     * A config that has only a time span, so the list tests depend on timing alone.
     */
    private static DecorationConfig config(long start, long end) {
        DecorationConfig c = new DecorationConfig();
        c.timeRange = new TimeSpan(start, end);
        return c;
    }

    @Test
    public void activeItemsKeepListOrderAndEndedOnesAreDropped() {
        DecorationConfig late = config(50, 200);
        DecorationConfig early = config(0, 100);
        DecorationConfig later = config(300, 400);
        // The items are given out of time order on purpose, so the result shows list order and not
        // start order.
        DecorationList list = new DecorationList(Arrays.asList(late, early, later));

        // At 60 both late (50–200) and early (0–100) are active; later (300–400) has not started.
        List at60 = list.getItemsAt(60);
        assertEquals(Arrays.asList(late, early), at60);
        // At 250 nothing is active and null comes back, not an empty list; by then late and early
        // have ended and are removed from items.
        assertNull(list.getItemsAt(250));
        // Ended items do not come back when time goes backwards.
        assertEquals(1, list.items.size());
        // Only later is left, and it starts at 300, so going back to 60 finds nothing.
        assertNull(list.getItemsAt(60));
        assertEquals(Arrays.asList(later), list.getItemsAt(350));
    }

    @Test
    public void emptyListHasNothingToDraw() {
        assertNull(new DecorationList(null).getItemsAt(0));
    }

    /**
     * Worked case: a 1000x2000 device mapped to x from -1 to 1 and y from 1 to -1. The 200x100
     * quad centred on (900,1900) spans x 800..1000 and y 1850..1950. Then x 800 gives
     * -1+2*800/1000 = 0.6, x 1000 gives 1.0, y 1850 gives 1-2*1850/2000 = -0.85 and y 1950 gives
     * -0.95.
     */
    @Test
    public void watermarkQuadSitsAroundItsCentreInDeviceCoordinates() {
        DecorationConfig c = config(0, Long.MAX_VALUE);
        c.source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        c.width = 200;
        c.height = 100;
        c.centerX = 900;
        c.centerY = 1900;
        DecorationTarget target = TargetFactory.create(c);
        target.resize(new int[]{1000, 2000}, new CoordinateF(-1f, 1f, 1f, -1f));
        // Twelve floats are four vertices of x, y and z, so v[4] is the second vertex's y and v[6]
        // is the third vertex's x.
        float[] v = new float[12];
        target.getVertexBuffer().get(v);
        // Top-left, bottom-left, top-right, bottom-right.
        assertEquals(0.6f, v[0], 1e-4f);
        assertEquals(-0.85f, v[1], 1e-4f);
        assertEquals(-0.95f, v[4], 1e-4f);
        assertEquals(1.0f, v[6], 1e-4f);
        assertEquals(4, target.getVertexCount());

        assertFalse(target.isExpired(1000L));
        // The range is changed on the config after the target exists, and expiry follows it, so
        // the target reads its config's span when asked.
        c.timeRange = new TimeSpan(0L, 10L);
        assertTrue(target.isExpired(11L));
    }

    @Test
    public void onlyBitmapSourcesGetATarget() {
        DecorationConfig c = config(0, 1);
        // With no source set, the factory returns null; a Bitmap source makes it build a target
        // that holds this same config object.
        assertNull(TargetFactory.create(c));
        c.source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertSame(c, TargetFactory.create(c).config);
    }
}

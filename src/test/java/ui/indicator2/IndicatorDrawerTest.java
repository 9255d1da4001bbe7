package ui.indicator2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import option.IndicatorOptions;

/** The page indicator's size and drawing for the styles the screens use. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorDrawerTest {

    /** Keeps each shape as {left, right, colour}. */
    private static class ShapeCanvas extends Canvas {
        final List<float[]> shapes = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            shapes.add(new float[]{cx - radius, cx + radius, paint.getColor()});
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            shapes.add(new float[]{rect.left, rect.right, paint.getColor()});
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            drawRect(rect, paint);
        }
    }

    private static IndicatorOptions options(int style, int slideMode) {
        IndicatorOptions o = new IndicatorOptions();
        o.setPageSize(5);
        o.setSliderGap(10);
        o.setSliderWidth(8, 16);
        o.setSliderHeight(8);
        o.setColors(Color.BLUE, Color.RED);
        o.setIndicatorStyle(style);
        o.setSlideMode(slideMode);
        return o;
    }

    @Test
    public void dotsMeasureAndDrawTheCheckedPage() {
        IndicatorOptions o = options(0, 0);
        DrawerDelegate drawer = new DrawerDelegate(o);
        BaseDrawer.MeasuredSize size = drawer.onMeasure(0, 0);
        assertEquals(94, size.getWidth());
        assertEquals(22, size.getHeight());

        o.setCurrentPosition(2);
        ShapeCanvas canvas = new ShapeCanvas();
        drawer.draw(canvas);
        assertEquals(6, canvas.shapes.size());
        float[] first = canvas.shapes.get(0);
        assertEquals(7f, first[0], 0f);
        assertEquals(Color.BLUE, (int) first[2]);
        // Page 2 is centred at 8 + 2 * 18 + 3 with the checked radius.
        float[] checked = canvas.shapes.get(5);
        assertEquals(39f, checked[0], 0f);
        assertEquals(55f, checked[1], 0f);
        assertEquals(Color.RED, (int) checked[2]);
    }

    @Test
    public void wormStyleStretchesTheSliderTowardTheNextPage() {
        IndicatorOptions o = options(4, 4);
        DrawerDelegate drawer = new DrawerDelegate(o);
        drawer.onMeasure(0, 0);
        o.setSlideProgress(0.5f);
        ShapeCanvas canvas = new ShapeCanvas();
        drawer.draw(canvas);
        float[] slider = canvas.shapes.get(5);
        // Halfway, the slider spans from page 0's left edge to page 1's right edge.
        assertEquals(3f, slider[0], 0f);
        assertEquals(37f, slider[1], 0f);
        assertEquals(Color.RED, (int) slider[2]);
        assertTrue(canvas.shapes.get(1)[2] == Color.BLUE);
    }

    @Test
    public void singlePageDrawsNothingUnlessAsked() {
        IndicatorOptions o = options(0, 0);
        o.setPageSize(1);
        DrawerDelegate drawer = new DrawerDelegate(o);
        drawer.onMeasure(0, 0);
        ShapeCanvas canvas = new ShapeCanvas();
        drawer.draw(canvas);
        assertEquals(0, canvas.shapes.size());
        o.setShowIndicatorOneItem(true);
        drawer.draw(canvas);
        assertEquals(2, canvas.shapes.size());
    }
}

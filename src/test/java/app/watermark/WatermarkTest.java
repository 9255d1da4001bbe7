/*
 * Tests TextWatermark and ImageWatermark as built from their comma-separated stored form.
 * Serializing and parsing again must give the same form, and text that contains commas or is empty
 * must survive the trip. The rendered bitmap's size follows the short side times the size ratio.
 * The offsets follow the anchor and position ratios measured against the short and long sides.
 */
package app.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recording watermarks: stored form, rendering and their place in the video. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkTest {

    /**
     * Eleven comma-separated fields, ending with the text. The tests read the first field as the
     * size ratio, the second and third as the x and y position ratios, the sixth as the enabled
     * flag and the seventh as the x anchor.
     */
    private static final String TEXT = "0.0333,0.9,0.2,-1,-16777216,true,1,0,0.8,0.2,Hi there";

    @Test
    public void textWatermarkRoundTripsThroughItsStoredForm() {
        TextWatermark wm = new TextWatermark(TEXT);
        TextWatermark copy = new TextWatermark(wm.serialize());
        // Parsing the serialized form again gives the same string, the same text and anchor, and
        // the same enabled flag.
        assertEquals(wm.serialize(), copy.serialize());
        assertEquals("Hi there", copy.text);
        assertEquals(1, copy.xAnchor);
        assertEquals(true, copy.isEnabled());
    }

    @Test
    public void textWithACommaOrNoTextIsReadBackWhole() {
        TextWatermark wm = new TextWatermark(TEXT);
        wm.text = "Hi, there";
        // The text is the last field, so a comma inside it stays part of the text instead of
        // splitting off another field.
        assertEquals("Hi, there", new TextWatermark(wm.serialize()).text);
        wm.text = "";
        TextWatermark copy = new TextWatermark(wm.serialize());
        // With empty text, the fields before it, such as the anchor, are still read correctly.
        assertEquals("", copy.text);
        assertEquals(1, copy.xAnchor);
    }

    @Test
    public void rightAnchoredWatermarkKeepsItsMarginToTheRightEdge() {
        TextWatermark wm = new TextWatermark(TEXT);
        Bitmap source = wm.getSource();
        assertNotNull(source);
        assertEquals(wm.getWidth(), source.getWidth());
        // The bitmap is as wide as the watermark and as tall as short side × 0.0333 × 1.6697, cut
        // to an int. For a short side of 1080: 1080 × 0.0333 = 35.96, × 1.6697 ≈ 60.05, so 60
        // pixels.
        assertEquals((int) (wm.shortSide * 0.0333f * 1.6697f), source.getHeight());
        // xRatio 0.9 marks the right edge, so a tenth of the short side is left to the right.
        int margin = wm.getOffsetX(Surface.ROTATION_0);
        assertEquals(wm.shortSide - (int) (wm.shortSide * 0.9f), margin);
        // yRatio 0.2 with a top anchor: the rest of the long side below it.
        assertEquals(wm.longSide - (int) (wm.longSide * 0.2f) - wm.getHeight(),
                wm.getOffsetY(Surface.ROTATION_0));
    }

    @Test
    public void emptyTextRendersNothing() {
        TextWatermark wm = new TextWatermark(TEXT);
        wm.text = "";
        // Empty text gives a null bitmap rather than an empty one.
        assertNull(wm.getSource());
    }

    @Test
    public void defaultPictureWatermarkUsesTheBuiltInImage() {
        ImageWatermark wm = new ImageWatermark("0.1,0.1,0.1,0,0,true,0,0,0.1,0.1,/missing.png");
        Bitmap source = wm.getSource();
        // With the path "/missing.png", the source type reads 0 and the bitmap is a tenth of the
        // short side wide, within one pixel.
        assertEquals(wm.shortSide * 0.1f, source.getWidth(), 1f);
        assertEquals(0, wm.getSourceType());
    }
}

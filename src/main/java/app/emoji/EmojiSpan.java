/*
 * Base for text spans that draw a glyph from a GlyphRasterizer in place of characters, scaled so
 * the glyph's height matches the font's ascent-to-descent span. getSize computes the scale and the
 * scaled width and height, and copies the font metrics into the layout's metrics; width and height
 * stay -1 until that first call.
 */
package app.emoji;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public abstract class EmojiSpan extends ReplacementSpan {
    public final Paint.FontMetricsInt fontMetrics;
    public final GlyphRasterizer rasterizer;

    public short width;
    public short height;
    public float scale;

    public EmojiSpan(GlyphRasterizer rasterizer) {
        fontMetrics = new Paint.FontMetricsInt();
        width = -1;
        height = -1;
        scale = 1.0F;
        P.i_2.h(rasterizer, "rasterizer cannot be null");
        this.rasterizer = rasterizer;
    }

    public final GlyphRasterizer getRasterizer() {
        return rasterizer;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);
        // Example: ascent -28 and descent 7 span 35, so with a rasterizer height of 70 the scale
        // is 0.5, and a rasterizer width of 100 becomes 50, truncated to short.
        this.scale = (float)Math.abs(this.fontMetrics.descent - this.fontMetrics.ascent) * 1.0F / (float)this.rasterizer.getHeight();
        this.height = (short)((int)((float)this.rasterizer.getHeight() * this.scale));
        this.width = (short)((int)((float)this.rasterizer.getWidth() * this.scale));
        if (fm != null) {
            fm.ascent = this.fontMetrics.ascent;
            fm.descent = this.fontMetrics.descent;
            fm.top = this.fontMetrics.top;
            fm.bottom = this.fontMetrics.bottom;
        }

        return this.width;
    }
}

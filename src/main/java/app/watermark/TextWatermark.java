/*
 * Draws a text watermark as a bitmap: a rounded rectangle in the background colour with the text
 * centred vertically inside it. parseConfig reads colours, position and text from a
 * comma-separated string or from app resources. It then derives text size, box height and padding
 * from the video's short side. render later truncates the text with fitTextLength and sizes the
 * bitmap to fit it. The scale getters and setters convert between a 0–100 percent and a fraction
 * of the screen width.
 */
package app.watermark;

import app.res.ColorRes;
import app.res.StringResources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.solvavan.screenshot.ScreenshotApp;

public class TextWatermark extends Watermark {
    public final float defaultScale = 0.0333f;
    public final float heightRatio = 1.6697f;
    public final float defaultOffset = 0.0222f;
    public final float paddingRatio = 0.4144f;
    public float scale;
    public String text;
    public int backgroundColor;
    public int textColor;
    public float textSize;
    public int padding;
    public final float textRatio = 0.6f;

    public TextWatermark(String config) {
        super(config);
    }

    public int getPercent() {
        // Maps scale 0.01–0.10 onto 0–100; the default 0.0333, for example, gives 25.
        return (int) ((scale - getMinScale()) / 0.09f * 100);
    }

    @Override
    public Bitmap render() {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        int fixedLength = fitTextLength(text);
        // The truncated text is kept in the field, so serialize afterwards writes the shortened
        // text.
        text = text.substring(0, fixedLength);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        int textWidth = (int) textPaint.measureText(text);
        width = textWidth + padding * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        textPaint.setColor(backgroundColor);
        canvas.drawRoundRect(0, 0, width, height, padding / 2, padding / 2, textPaint);
        textPaint.setColor(textColor);
        // ascent is negative, so this baseline puts the middle of the ascent-to-descent span at
        // the vertical centre of the box.
        float y = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        int x = padding;
        canvas.drawText(text, x, y, textPaint);
        return bitmap;
    }

    @Override
    public void parseConfig(String config) {
        if (config != null && config.length() != 0) {
            // The limit of 11 stops commas inside the text, which is the last field, from
            // splitting it further.
            String[] strings = config.split(",", 11);
            scale = Float.parseFloat(strings[0]);
            xRatio = Float.parseFloat(strings[1]);
            yRatio = Float.parseFloat(strings[2]);
            textColor = Integer.parseInt(strings[3]);
            backgroundColor = Integer.parseInt(strings[4]);
            enabled = Boolean.parseBoolean(strings[5]);
            if (strings.length < 11) {
                text = strings[6];
                xAnchor = 0;
                yAnchor = 0;
                xFraction = xRatio;
                yFraction = yRatio;
            } else {
                xAnchor = Integer.parseInt(strings[6]);
                yAnchor = Integer.parseInt(strings[7]);
                xFraction = Float.parseFloat(strings[8]);
                yFraction = Float.parseFloat(strings[9]);
                text = strings[10];
            }
        } else {
            Resources resources = ScreenshotApp.getInstance().getResources();
            text = resources.getString(StringResources.app_name);
            textColor = resources.getColor(ColorRes.watermark_text);
            backgroundColor = resources.getColor(ColorRes.watermark_bg);
            xRatio = 0.0222f;
            yRatio = 0.0222f;
            scale = defaultScale;
        }
        // With shortSide 1080 and the default scale 0.0333, the text size is about 36, the height
        // 60 and the padding 14.
        textSize = shortSide * scale;
        height = (int) (textSize * heightRatio);
        padding = (int) (textSize * paddingRatio);
        // width is still 0 during construction, so a first estimate is measured here with a text
        // size based on the screen width; render replaces it later.
        if (width == 0) {
            text = text.substring(0, fitTextLength(text));
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(screenWidth * scale);
            int textWidth = (int) textPaint.measureText(text);
            width = textWidth + padding * 2;
        }
    }

    public float getMinScale() {
        return 0.01f;
    }

    public int getPadding() {
        return (int) (getTextSizePx() * paddingRatio);
    }

    public float getTextSizePx() {
        return scale * screenWidth;
    }

    public float progressToScale(int progress) {
        // Returns a text size in pixels, not a scale: progress 0–100 gives 0.01–0.10 of the screen
        // width. setScale divides by the screen width again, so progress 50 ends as scale 0.055.
        return (getMinScale() + progress / 100f * 0.09f) * screenWidth;
    }

    public String serialize() {
        return scale + "," + xRatio + "," + yRatio + "," + textColor + "," + backgroundColor +
                "," + enabled + "," + xAnchor + "," + yAnchor + "," + xFraction + ","
                + yFraction + "," + text;
    }

    public String getText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int fitTextLength(String text) {
        // Text is measured on a fixed 720 px screen, so the cut does not depend on the device.
        // Text wider than 60% of that screen keeps a proportional share of its characters, rounded
        // down to an even count. A measured width of 864 with 20 characters, for example, gives
        // 432/864 × 20 = 10, and a result of 9 would become 8.
        float initTextSize = scale * 720;
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(initTextSize);
        int width = (int) paint.measureText(text) + padding * 2;
        int length = text.length();
        // widest text allowed, measured on a 720px wide screen
        float maxWidth = 720 * textRatio;
        if (width > maxWidth) {
            length = (int) (maxWidth / width * length);
            if (length % 2 == 1) {
                length -= 1;
            }
        }
        return length;
    }

    public void setScale(float percent) {
        this.scale = percent / screenWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

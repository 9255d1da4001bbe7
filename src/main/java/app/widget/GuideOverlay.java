package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer toggle's icon with a red dot in its top right corner while setShown(true), pointing
 * the user to an unread item in the drawer.
 */
public class GuideOverlay extends DrawerArrowDrawable {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shown;

    public GuideOverlay(Context context) {
        super(context);
        dotPaint.setColor(Color.RED);
    }

    public void setShown(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (shown) {
            Rect bounds = getBounds();
            float radius = bounds.width() / 8f;
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, dotPaint);
        }
    }
}

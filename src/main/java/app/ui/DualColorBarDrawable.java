/*
 * Drawable that paints one solid band along the top and one along the bottom of its bounds and
 * leaves the middle undrawn. Band heights are public fields that start at 0, so nothing shows
 * until another object sets them; StatusBarColorCallbacks installs one as a content background and
 * passes it to an InsetsListener.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class DualColorBarDrawable extends Drawable {
    public final int topColor;
    public final int bottomColor;
    public final Paint paint;

    /**
     * Heights are in pixels; assigning them does not trigger a redraw on its own.
     */
    public int topHeight;
    public int bottomHeight;

    public DualColorBarDrawable(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.paint = new Paint();
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        this.paint.setColor(this.topColor);
        // With bounds from y 0 to 2400 and topHeight 80, the top band covers y 0 to 80.
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + this.topHeight, this.paint);
        this.paint.setColor(this.bottomColor);
        // The bottom band grows upward from the bottom edge; with bottomHeight 120 it covers y
        // 2280 to 2400.
        canvas.drawRect(bounds.left, bounds.bottom - this.bottomHeight, bounds.right, bounds.bottom, this.paint);
    }

    @Override
    public final int getOpacity() {
        // Translucent because the area between the bands is left transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and color filters are ignored, so the bands always draw at full opacity.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}

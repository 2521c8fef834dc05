/*
 * Paints two full-width strips in its bounds: topHeight tall at the top in topColor and
 * bottomHeight tall at the bottom in bottomColor, leaving the middle unpainted. Both heights start
 * at 0 and are written from outside by HostListener's insets handler, which then calls
 * invalidateSelf. One Paint is reused for both strips and recolored before each.
 */
package app.ui.listeners;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class InsetBarDrawable extends Drawable {
    public final int topColor;
    public final int bottomColor;

    public final Paint paint;

    public int topHeight;
    public int bottomHeight;

    public InsetBarDrawable(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.paint = new Paint();
    }

    @Override
    public final void draw(Canvas canvas) {

        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");

        int color = topColor;
        Paint paint = this.paint;

        paint.setColor(color);
        float left = bounds.left;
        int top = bounds.top;
        // For example, bounds 0..1080 wide and 0..2400 tall with topHeight 63 give a top strip
        // from y 0 to 63.
        canvas.drawRect(left, top, bounds.right, top + topHeight, paint);

        paint.setColor(bottomColor);
        float left2 = bounds.left;
        int bottom = bounds.bottom;
        // With the same bounds and bottomHeight 48, this strip runs from y 2352 to 2400.
        canvas.drawRect(left2, bottom - bottomHeight, bounds.right, bottom, paint);
    }

    @Override
    public final int getOpacity() {
        // Translucent, because the middle of the bounds is left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and color filters have no effect, so the strips always use the exact colors given.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}

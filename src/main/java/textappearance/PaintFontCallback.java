/*
 * Font callback that keeps one TextPaint in step with a TextAppearance. When a typeface arrives,
 * it is applied to the paint first and then passed on to the wrapped callback with the same
 * synchronous flag. A failure is forwarded unchanged, which leaves the paint with whatever
 * typeface it already had.
 */
package textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import util.DeviceInfo;

public final class PaintFontCallback extends DeviceInfo {
    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final DeviceInfo callback;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint, DeviceInfo callback) {
        super(0);
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrieveFailed(int reason) {
        this.callback.onFontRetrieveFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        Context context = this.context;
        TextPaint paint = this.paint;
        // The paint is updated before the caller is notified, so the caller finds the new typeface
        // already set.
        this.textAppearance.applyTypefaceToPaint(context, paint, typeface);
        this.callback.onFontRetrieved(typeface, fontResolvedSynchronously);
    }
}

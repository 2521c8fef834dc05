/*
 * Passes a font request's result back to a TextAppearance. On a typeface, it stores the styled
 * typeface, marks the font resolved and forwards it with the synchronous flag false. On a failure
 * code, it marks the font resolved and forwards the code.
 */
package textappearance;

import android.graphics.Typeface;

import g0.b_2;

import util.DeviceInfo;

public final class FontRequestCallback extends b_2 {
    public final TextAppearance textAppearance;
    public final DeviceInfo callback;

    public FontRequestCallback(TextAppearance textAppearance, DeviceInfo callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void i(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        // The appearance's style is applied again to the delivered typeface before it is stored.
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontResolved = true;
        Typeface typeface2 = textAppearance.typeface;
        this.callback.onFontRetrieved(typeface2, false);
    }

    @Override
    public final void h(int reason) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrieveFailed(reason);
    }
}

/*
 * Reads text styling from a style resource once and applies it to TextPaint objects, resolving the
 * typeface from a font resource, a family name or a generic family. Typeface state is shared
 * across calls: typeface holds the current choice, and fontResolved marks that no more loading is
 * needed, so loadFont returns the stored value on later calls. applyFont and applyTextAppearance
 * set a fallback typeface right away; when the font resource is not already cached, they start a
 * request whose result updates the paint through PaintFontCallback.
 */
package textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import g0.b_2;
import g0.p_2;

import app.license.CharMatchers;
import util.DeviceInfo;

public final class TextAppearance {
    public final int fontFamily;
    public final String fontFamilyName;
    public final int fontId;
    /**
     * Set once a font load finishes or fails, or once no font resource is found; loadFont and
     * fetchFont both return early after it is set.
     */
    public boolean fontResolved = false;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public float textSize;
    public final ColorStateList textColor;
    public final int textStyle;
    public Typeface typeface;

    public TextAppearance(Context context, int id) {
        // The attribute indexes below are positions in the styleable array passed here.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(id, p2.a_2.D);
        this.textSize = obtainStyledAttributes.getDimension(0, 0.0f);
        this.textColor = a6.e_2.v(context, obtainStyledAttributes, 3);
        a6.e_2.v(context, obtainStyledAttributes, 4);
        a6.e_2.v(context, obtainStyledAttributes, 5);
        this.textStyle = obtainStyledAttributes.getInt(2, 0);
        // The family defaults to 1, which resolveTypeface maps to sans serif.
        this.fontFamily = obtainStyledAttributes.getInt(1, 1);
        // A value at index 12 takes precedence over index 10, for both the resource id and the
        // family name.
        int fontFamilyIndex = obtainStyledAttributes.hasValue(12) ? 12 : 10;
        // 0 means no font resource, and fetchFont then treats the font as resolved.
        this.fontId = obtainStyledAttributes.getResourceId(fontFamilyIndex, 0);
        this.fontFamilyName = obtainStyledAttributes.getString(fontFamilyIndex);
        obtainStyledAttributes.getBoolean(14, false);
        this.shadowColor = a6.e_2.v(context, obtainStyledAttributes, 6);
        this.shadowDx = obtainStyledAttributes.getFloat(7, 0.0f);
        this.shadowDy = obtainStyledAttributes.getFloat(8, 0.0f);
        this.shadowRadius = obtainStyledAttributes.getFloat(9, 0.0f);
        // A TypedArray must be recycled after use, and every value needed has already been copied
        // into fields.
        obtainStyledAttributes.recycle();
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(id, p2.a_2.v);
        // Whether the attribute is present is stored separately, so letter spacing is applied only
        // when the style sets it, even when the value is 0.
        this.hasLetterSpacing = obtainStyledAttributes2.hasValue(0);
        this.letterSpacing = obtainStyledAttributes2.getFloat(0, 0.0f);
        obtainStyledAttributes2.recycle();
    }

    public final void resolveTypeface() {
        String familyName;
        // A named family takes priority over the generic family, and a typeface that is already
        // set is never replaced.
        if (this.typeface == null && (familyName = this.fontFamilyName) != null) {
            this.typeface = Typeface.create(familyName, this.textStyle);
        }
        if (this.typeface == null) {
            int family = this.fontFamily;
            // Generic fallback: for example, family 2 with textStyle 1 gives a bold serif, and
            // values other than 1 to 3 give the default typeface.
            if (family == 1) {
                this.typeface = Typeface.SANS_SERIF;
            } else if (family == 2) {
                this.typeface = Typeface.SERIF;
            } else if (family != 3) {
                this.typeface = Typeface.DEFAULT;
            } else {
                this.typeface = Typeface.MONOSPACE;
            }
            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public final Typeface loadFont(Context context) {
        // Later calls reuse the stored result without touching resources.
        if (this.fontResolved) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            // Not-found and unsupported errors are ignored silently and other errors are logged;
            // in every case the code falls through to the fallback below.
            try {
                // A null result leaves typeface null, so resolveTypeface below supplies the
                // fallback.
                Typeface loaded = p_2.b(context, this.fontId);
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(loaded, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            }
        }
        resolveTypeface();
        // The font is marked resolved even after a failure, so a failed load is not retried.
        this.fontResolved = true;
        return this.typeface;
    }

    public final void fetchFont(Context context, DeviceInfo callback) {
        // A cached font is loaded synchronously; otherwise a fallback typeface is set so that one
        // exists while the request runs.
        if (hasCachedFont(context)) {
            loadFont(context);
        } else {
            resolveTypeface();
        }
        int fontId = this.fontId;
        if (fontId == 0) {
            this.fontResolved = true;
        }
        // A resolved font, including the no-resource case, is reported at once with the
        // synchronous flag true.
        if (this.fontResolved) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }
        try {
            b_2 fontCallback = new FontRequestCallback(this, callback);
            ThreadLocal typedValues = p_2.a;
            if (context.isRestricted()) {
                // Restricted contexts cannot load font resources
                fontCallback.a(-4);
                return;
            }
            // The result reaches callback through FontRequestCallback, which also sets
            // fontResolved.
            p_2.c(context, fontId, new TypedValue(), 0, fontCallback, false, false);
        } catch (Resources.NotFoundException ignored) {
            // A missing resource reports code 1 and any other error reports -3; both mark the font
            // resolved, which stops further attempts.
            this.fontResolved = true;
            callback.onFontRetrieveFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamilyName, e);
            this.fontResolved = true;
            callback.onFontRetrieveFailed(-3);
        }
    }

    public final boolean hasCachedFont(Context context) {
        Typeface typeface = null;
        int fontId = this.fontId;
        if (fontId != 0) {
            ThreadLocal typedValues = p_2.a;
            if (!context.isRestricted()) {
                // Called without a callback, and a non-null result counts as cached; fontId 0 or a
                // restricted context gives false without this call.
                typeface = p_2.c(context, fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return typeface != null;
    }

    public final void applyTextAppearance(Context context, TextPaint textPaint, DeviceInfo callback) {
        int defaultColor;
        applyFont(context, textPaint, callback);
        ColorStateList colorStateList = this.textColor;
        // The colour is chosen for the paint's current drawable state, falling back to the default
        // colour of the list.
        textPaint.setColor(colorStateList != null ? colorStateList.getColorForState(textPaint.drawableState, colorStateList.getDefaultColor()) : -16777216);
        ColorStateList colorStateList2 = this.shadowColor;
        if (colorStateList2 != null) {
            defaultColor = colorStateList2.getColorForState(textPaint.drawableState, colorStateList2.getDefaultColor());
        } else {
            defaultColor = 0;
        }
        // The shadow layer is set on every call, with colour 0 when no shadow colour is defined.
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, defaultColor);
    }

    public final void applyFont(Context context, TextPaint textPaint, DeviceInfo callback) {
        // A cached font is applied directly, and the callback is not invoked on this path.
        if (hasCachedFont(context)) {
            applyTypefaceToPaint(context, textPaint, loadFont(context));
            return;
        }
        // Apply the fallback now and update the paint once the font arrives
        resolveTypeface();
        applyTypefaceToPaint(context, textPaint, this.typeface);
        // fetchFont may answer synchronously, for example when fontId is 0, in which case the
        // paint is set a second time before this method returns.
        fetchFont(context, new PaintFontCallback(this, context, textPaint, callback));
    }

    public final void applyTypefaceToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A null adjustment keeps the typeface that was passed in.
        Typeface adjusted = CharMatchers.adjustTypeface(context.getResources().getConfiguration(), typeface);
        if (adjusted != null) {
            typeface = adjusted;
        }
        textPaint.setTypeface(typeface);
        // Emulate styles the typeface itself does not provide
        int fakeStyle = (~typeface.getStyle()) & this.textStyle;
        textPaint.setFakeBoldText((fakeStyle & 1) != 0);
        textPaint.setTextSkewX((fakeStyle & 2) != 0 ? -0.25f : 0.0f);
        // The text size is always written, replacing any size already on the paint.
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }
}

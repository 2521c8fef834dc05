/*
 * Reads elevation-overlay settings from the current theme once, at construction, into final
 * fields: an enabled flag that is false when the attribute is absent, three color values each
 * requested with a default argument of 0, and the display density. Nothing is re-read later, so a
 * theme change needs a new instance.
 */
package app.elevation;

import a6.e_2;

import android.content.Context;

import io.evlenex.sweep.R;

import app.AppUtils;

public final class ElevationOverlayConfig {
    /**
     * Math.round gives the long 5 here, which the int cast keeps, so the default elevation is 5
     * dp.
     */
    public static final int DEFAULT_ELEVATION_DP = (int) Math.round(5.1000000000000005);

    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;


    public ElevationOverlayConfig(Context context) {
        boolean enabled = AppUtils.getThemeBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = e_2.t(context, R.attr.elevationOverlayColor, 0);
        int accentColor = e_2.t(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = e_2.t(context, R.attr.colorSurface, 0);
        // Density turns dp into pixels; at density 3.0 the 5 dp default is 15 px.
        float density = context.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}

/*
 * Font callback that hands a retrieved typeface to the object held in the binding's target; on
 * failure it hands over the typeface given at construction instead. While cancelled is true,
 * neither path touches the target.
 */
package textappearance;

import android.graphics.Typeface;

import binding.ConfirmSheetBinding;
import util.DeviceInfo;

public final class ViewFontCallback extends DeviceInfo {
    public boolean cancelled;
    public final Typeface originalTypeface;
    public final ConfirmSheetBinding binding;

    public ViewFontCallback(ConfirmSheetBinding binding, Typeface typeface) {
        super(0);
        this.originalTypeface = typeface;
        this.binding = binding;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
        if (this.cancelled) {
            return;
        }
        g3.b_2 fontRequest = (g3.b_2) this.binding.target;
        // h(false) is called only when j returns true for the typeface.
        if (fontRequest.j(typeface)) {
            fontRequest.h(false);
        }
    }

    @Override
    public final void onFontRetrieveFailed(int reason) {
        if (this.cancelled) {
            return;
        }
        // Fall back to the typeface supplied at construction
        g3.b_2 fontRequest = (g3.b_2) this.binding.target;
        if (fontRequest.j(this.originalTypeface)) {
            fontRequest.h(false);
        }
    }
}

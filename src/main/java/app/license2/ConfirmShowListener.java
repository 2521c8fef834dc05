/*
 * Gives focus to a confirm sheet's confirm button when the dialog it is attached to is shown;
 * ReleaseConfirmSheet sets it just before calling show.
 */
package app.license2;

import android.content.DialogInterface;
import android.widget.Button;

import bindings.ConfirmSheetBinding;

public final class ConfirmShowListener implements DialogInterface.OnShowListener {
    public final ConfirmSheetBinding binding;

    public ConfirmShowListener(ConfirmSheetBinding confirmSheetBinding) {
        this.binding = confirmSheetBinding;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        ((Button) this.binding.confirm).requestFocus();
    }
}

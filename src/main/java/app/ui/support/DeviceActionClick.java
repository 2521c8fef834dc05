package app.ui.support;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

/** A sheet's confirm button: kind 2 closes the sheet, then runs the action. */
public final class DeviceActionClick implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;
    public final Function0 action;

    public DeviceActionClick(Dialog dialog, int kind, Function0 action) {
        this.dialog = dialog;
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        action.invoke();
    }
}

package app.report;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.sweep.work.ReportBinding;

import io.evlenex.sweep.ui.report.ReportTextActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener type serves two targets chosen by kind: kind 0 needs a ReportTextActivity; any
 * other kind stood for a Chip.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeHandler(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0 toggles the report buttons; any other kind does nothing (see default).
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                ReportTextActivity activity = (ReportTextActivity) callback;
                Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
                ReportBinding reportBinding = activity.binding;
                if (reportBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                reportBinding.reportButton.setEnabled(isChecked);
                ReportBinding currentBinding = activity.binding;
                if (currentBinding != null) {
                    currentBinding.sendButton.setEnabled(isChecked);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                return;

            default:
                // Material Chip's own forwarder (library code; its listener field is private in the
                // real Chip, which forwards by itself): nothing here constructs this kind.
                break;
        }

    }
}

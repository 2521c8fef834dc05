package app.report;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CompoundButton;

import app.sweep.work.ReportBinding;

import com.google.android.material.chip.Chip;

import io.evlenex.sweep.ui.report.ReportTextActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener type serves two targets chosen by kind: kind 0 needs a ReportTextActivity and any
 * other kind a Chip, or the cast throws ClassCastException.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    // Kind 0 toggles the report buttons; any other kind forwards to the chip's own listener.
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                ReportTextActivity activity = (ReportTextActivity) callback;
                int i = ReportTextActivity.INIT_MARKER;
                Intrinsics.checkNotNullParameter(buttonView, "<unused var>");
                ReportBinding reportBinding = activity.binding;
                if (reportBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                ((Button) reportBinding.confirmButton).setEnabled(isChecked);
                ReportBinding currentBinding = activity.binding;
                if (currentBinding != null) {
                    ((Button) currentBinding.sendButton).setEnabled(isChecked);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                return;

            default:
                Chip chip = (Chip) callback;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.o;
                // A chip with no listener of its own ignores the change.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                break;
        }

    }
}

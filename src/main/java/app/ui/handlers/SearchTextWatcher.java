/*
 * Text watcher that, in mode 0, asks the ActivityLogController held in target to apply its filter
 * after each edit. Every other mode, and the two earlier callbacks in all modes, do nothing.
 */
package app.ui.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import activitylog.ActivityLogController;

// Text watcher for the log filter (mode 0); other modes ignore the text
public final class SearchTextWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    /**
     * target is cast to ActivityLogController only in mode 0, so other modes accept any object,
     * including null.
     */
    public SearchTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0: ((ActivityLogController) target).applyFilter(); break;
            default:
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:

                break;
            default:
                break;
        }
    }
}

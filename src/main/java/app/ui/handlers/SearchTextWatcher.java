package app.ui.handlers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.ui2.f3_2;

// Text watcher for the log filter (mode 0) or the search view's query field
public final class SearchTextWatcher implements TextWatcher {

    public final int mode;
    public final Object target;

    public SearchTextWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editableChanged) {
        switch (mode) {
            // In mode 0 the log filter is reapplied after every edit. Other modes ignore this
            // callback.
            case 0: ((ActivityHolder) target).applyFilter(); break;
            default:
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int onChange, int beforeChange, int afterChange) {
        // This callback does nothing in any mode.
        switch (mode) {
            case 0:
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int onChange, int beforeChange, int afterChange) {
        switch (mode) {
            case 0:

                break;
            default:
                f3_2 screen = (f3_2) target;
                screen.g0 = screen.v.getText();
                boolean empty = TextUtils.isEmpty(screen.g0);
                screen.v(!empty);
                // 8 is View.GONE and 0 is View.VISIBLE. C is shown only when e0 is true, U is
                // false and the text is empty, and A is then hidden.
                int backVisibility = 8;
                if (screen.e0 && !screen.U && empty) {
                    screen.A.setVisibility(8);
                    backVisibility = 0;
                }
                screen.C.setVisibility(backVisibility);
                screen.r();
                screen.u();
                // Q is told only when the text differs from the last value seen. The comparison
                // must happen before f0 is overwritten below.
                if (screen.Q != null && !TextUtils.equals(s, screen.f0)) {
                    screen.Q.g(s.toString());
                }
                screen.f0 = s.toString();
                break;
        }
    }
}

package app.ui.handlers;

import android.content.Intent;

import io.evlenex.sweep.ui.main.MainActivity;
import tunnel.TunnelState;

/**
 * The kind fixes the argument type: 0 takes a Page, 1 an Intent, and any other kind a TunnelState.
 * Passing the wrong type throws ClassCastException.
 */
public final class MainCallback implements a5.l_2 {
    public final MainActivity activity;
    public final int kind;

    public MainCallback(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final Object f(Object obj) {
        m4.i unit = m4.i.a;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                Page page = (Page) obj;
                b5.h_2.e(page, "page");
                activity.showPage(page);
                return unit;
            case 1:
                Intent intent = (Intent) obj;
                b5.h_2.e(intent, "intent");
                activity.startActivity(intent);
                return unit;
            default:
                // The state value is cast but not used, and the UI is redrawn from the activity's
                // own state.
                TunnelState state = (TunnelState) obj;
                int i = MainActivity.REQUEST_CODE;
                activity.refreshTunnelUi();
                return unit;
        }
    }
}

/*
 * Single-argument callback that routes to the main activity by kind. Kind 0 shows the given page,
 * and kind 1 starts an activity from the given Intent. Every other kind refreshes the tunnel UI.
 */
package app.ui.handlers;

import android.content.Intent;

import app.main.Page;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import status.VpnState;

/**
 * The kind fixes the argument type: 0 takes a Page, 1 an Intent, and any other kind a VpnState.
 * Passing the wrong type throws ClassCastException.
 */
public final class MainCallback implements Function1 {
    public final MainActivity activity;
    public final int kind;

    public MainCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object argument) {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                Page page = (Page) argument;
                // A null page fails here, before showPage is called.
                Intrinsics.checkNotNullParameter(page, "page");
                activity.showPage(page);
                return unit;
            case 1:
                Intent intent = (Intent) argument;
                // A null Intent fails here, so startActivity never receives null.
                Intrinsics.checkNotNullParameter(intent, "intent");
                activity.startActivity(intent);
                return unit;
            default:
                // The cast is the only check on the state. The value is not passed on, and
                // refreshTunnelUi is called without it.
                VpnState state = (VpnState) argument;
                activity.refreshTunnelUi();
                return unit;
        }
    }
}

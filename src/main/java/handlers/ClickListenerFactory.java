package handlers;

import app.firewall.FirewallPrefs;
import app.traffic.ui.UnknownAppsRefresher;

import io.evlenex.sweep.ui.protection.UnknownAppsActivity;

import kotlin.jvm.functions.Function1;

/**
 * Per-app exemption switch on the unknown-apps screen: a checked switch puts the package into
 * "unknown_allowed", an unchecked one takes it out; the list is then rebuilt so the row's status
 * line follows.
 */
public final class ClickListenerFactory implements Function1 {
    public final UnknownAppsActivity activity;
    public final int kind;
    public final String pkg;

    public ClickListenerFactory(UnknownAppsActivity activity, int kind, String pkg) {
        this.activity = activity;
        this.kind = kind;
        this.pkg = pkg;
    }

    @Override
    public Object invoke(Object checked) {
        // setAllowed(..., true) removes the package from the set, so an exemption passes false.
        FirewallPrefs.setAllowed(activity, "unknown_allowed", pkg, !((Boolean) checked).booleanValue());
        activity.binding.list.post(new UnknownAppsRefresher(activity, 0));
        return Boolean.TRUE;
    }
}

package app.traffic.ui;

import android.content.Intent;

import app.firewall.FirewallPrefs;
import databinding.ActivityAppDetailBinding;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import status.VpnState;
import status.VpnStore;

import io.evlenex.sweep.ui.protection.AppDetailActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

import java.util.Set;

/**
 * kind chooses the per-app switch: 0 is VPN exclusion, 1 "no_ads", 2 "no_wifi", any other
 * "no_mobile". Each call receives the switch state as a Boolean.
 */
public final class ProtectionToggle implements Function1 {
    public final int kind;
    public final AppDetailActivity activity;

    public ProtectionToggle(AppDetailActivity appDetailActivity, int i) {
        this.kind = i;
        this.activity = appDetailActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        VpnState tunnelState = VpnState.ON;
        AppDetailActivity appDetailActivity = this.activity;
        switch (this.kind) {
            case 0: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                String str = appDetailActivity.pkg;
                // pkg must be set before any switch is used, otherwise each branch throws.
                if (str == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pkg");
                    throw null;
                }
                String str2 = str;
                Set<String> stringSet = appDetailActivity.getSharedPreferences("vpn", 0).getStringSet("excluded_apps", SetsKt.emptySet());
                // A stored null set falls back to the shared empty default.
                if (stringSet == null) {
                    stringSet = SetsKt.emptySet();
                }
                Set<String> excludedApps;
                // A checked switch removes the package from excluded_apps and an unchecked one
                // adds it, so checked means not excluded.
                if (!booleanValue) {
                    excludedApps = SetsKt.plus(stringSet, str2);
                } else {
                    excludedApps = SetsKt.minus(stringSet, str2);
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the reload below already sees the new set.
                appDetailActivity.getSharedPreferences("vpn", 0).edit().putStringSet("excluded_apps", excludedApps).apply();
                // A running tunnel has to pick up the new exclusions
                if (VpnStore.state.getValue() == tunnelState) {
                    appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                ActivityAppDetailBinding activityAppDetailBinding = appDetailActivity.binding;
                if (activityAppDetailBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Posting defers the refresh until the current event has been handled.
                activityAppDetailBinding.root.post(appDetailActivity::refresh);
                break;
            }
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                int state = AppDetailActivity.STABLE;
                Set<String> set = FirewallPrefs.PACKAGES;
                String str3 = appDetailActivity.pkg;
                if (str3 != null) {
                    // Flags are stored inverted: an enabled switch writes false. This flag does
                    // not reload a running tunnel.
                    FirewallPrefs.setFlag(appDetailActivity, "no_ads", str3, !booleanValue2);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pkg");
                    throw null;
                }
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                int state2 = AppDetailActivity.STABLE;
                Set<String> set2 = FirewallPrefs.PACKAGES;
                String str4 = appDetailActivity.pkg;
                if (str4 != null) {
                    // The same inversion applies. Network flags reload the tunnel only while its
                    // state is ON.
                    FirewallPrefs.setFlag(appDetailActivity, "no_wifi", str4, !booleanValue3);
                    if (VpnStore.state.getValue() == tunnelState) {
                        appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                    }
                    return Boolean.TRUE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pkg");
                throw null;
            default:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                int state3 = AppDetailActivity.STABLE;
                Set<String> set3 = FirewallPrefs.PACKAGES;
                String str5 = appDetailActivity.pkg;
                if (str5 != null) {
                    FirewallPrefs.setFlag(appDetailActivity, "no_mobile", str5, !booleanValue4);
                    if (VpnStore.state.getValue() == tunnelState) {
                        appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                    }
                    return Boolean.TRUE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pkg");
                throw null;
        }
        return Boolean.TRUE;
    }
}

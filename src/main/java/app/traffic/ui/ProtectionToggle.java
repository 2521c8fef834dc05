/*
 * Applies per-app switches on the app detail screen, with the kind chosen at construction
 * selecting which setting the Boolean switch value controls. Kind 0 edits the set of packages
 * excluded from the VPN, asks a running tunnel to reload and schedules a screen refresh. Kinds 1
 * to 3 write an inverted per-package firewall flag, and kinds 2 and 3 also trigger the reload.
 * Every path needs the activity's pkg to be initialised, otherwise an uninitialised-property
 * exception is thrown, and every path that completes returns true.
 */
package app.traffic.ui;

import android.content.Context;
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

public final class ProtectionToggle implements Function1 {
    public final int kind;
    public final AppDetailActivity activity;

    public ProtectionToggle(AppDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Compared by identity against the store's current state to decide whether the running
        // service must reload.
        VpnState tunnelState = VpnState.ON;
        AppDetailActivity appDetailActivity = this.activity;
        switch (this.kind) {
            case 0: {
                boolean isChecked = ((Boolean) obj).booleanValue();
                String pkg = appDetailActivity.pkg;
                if (pkg == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("pkg");
                    throw null;
                }
                Set<String> excluded = appDetailActivity.getSharedPreferences("vpn", Context.MODE_PRIVATE).getStringSet("excluded_apps", SetsKt.emptySet());
                if (excluded == null) {
                    excluded = SetsKt.emptySet();
                }
                Set<String> excludedApps;
                // Unchecked means the app bypasses the tunnel, so the package is added to the
                // exclusion set, and checked removes it. plus and minus return new sets, so the
                // set read from preferences is not modified in place, and adding a present package
                // or removing an absent one leaves the content unchanged.
                if (!isChecked) {
                    excludedApps = SetsKt.plus(excluded, pkg);
                } else {
                    excludedApps = SetsKt.minus(excluded, pkg);
                }
                appDetailActivity.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putStringSet("excluded_apps", excludedApps).apply();
                // A running tunnel has to pick up the new exclusions
                if (VpnStore.state.getValue() == tunnelState) {
                    // The reload is requested with a startService intent that carries a custom
                    // action string and targets the VPN service class.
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
                String str3 = appDetailActivity.pkg;
                if (str3 != null) {
                    // The stored flag is the inverse of the switch, so turning ads on for the app
                    // stores no_ads=false; this kind writes the flag without sending a reload.
                    FirewallPrefs.setFlag(appDetailActivity, "no_ads", str3, !booleanValue2);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pkg");
                    throw null;
                }
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                String str4 = appDetailActivity.pkg;
                if (str4 != null) {
                    // The same inversion applies to Wi-Fi: switching it off stores no_wifi=true,
                    // and a running tunnel is told to reload.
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
                String str5 = appDetailActivity.pkg;
                if (str5 != null) {
                    // Any kind other than 0 to 2 lands here and controls the mobile-data flag,
                    // with the same inversion and reload.
                    FirewallPrefs.setFlag(appDetailActivity, "no_mobile", str5, !booleanValue4);
                    if (VpnStore.state.getValue() == tunnelState) {
                        appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                    }
                    return Boolean.TRUE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("pkg");
                throw null;
        }
        // Reached only by kinds 0 and 1, after their break.
        return Boolean.TRUE;
    }
}

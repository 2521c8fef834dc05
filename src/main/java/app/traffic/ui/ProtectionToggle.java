package app.traffic.ui;

import android.content.Intent;

import androidx.lifecycle.d0_2;

import databinding.ActivityAppDetailBinding;
import functional.Consumer;
import prefs.PrefsDefaults;
import prefs.PrefsSets;
import vpn.FirewallPrefs;
import vpn.TunnelState;
import vpn.TunnelStore;

import io.evlenex.sweep.ui.protection.AppDetailActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

import java.util.Set;

/**
 * kind chooses the per-app switch: 0 is VPN exclusion, 1 "no_ads", 2 "no_wifi", any other
 * "no_mobile". Each call receives the switch state as a Boolean.
 */
public final class ProtectionToggle implements Consumer {
    public final int kind;
    public final AppDetailActivity activity;

    public ProtectionToggle(AppDetailActivity appDetailActivity, int i) {
        this.kind = i;
        this.activity = appDetailActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        TunnelState tunnelState = TunnelState.ON;
        AppDetailActivity appDetailActivity = this.activity;
        switch (this.kind) {
            case 0: {
                boolean booleanValue = ((Boolean) obj).booleanValue();
                String str = appDetailActivity.pkg;
                // pkg must be set before any switch is used, otherwise each branch throws.
                if (str == null) {
                    b5.h_2.h("pkg");
                    throw null;
                }
                String str2 = str;
                Set<String> stringSet = appDetailActivity.getSharedPreferences("vpn", 0).getStringSet("excluded_apps", PrefsDefaults.EMPTY_APPS);
                // A stored null set falls back to the shared empty default.
                if (stringSet == null) {
                    stringSet = PrefsDefaults.EMPTY_APPS;
                }
                Set<String> excludedApps;
                // A checked switch removes the package from excluded_apps and an unchecked one
                // adds it, so checked means not excluded.
                if (!booleanValue) {
                    excludedApps = PrefsSets.plus(stringSet, str2);
                } else {
                    excludedApps = PrefsSets.minus(stringSet, str2);
                }
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the reload below already sees the new set.
                appDetailActivity.getSharedPreferences("vpn", 0).edit().putStringSet("excluded_apps", excludedApps).apply();
                // A running tunnel has to pick up the new exclusions
                if (TunnelStore.instance.getState() == tunnelState) {
                    appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                ActivityAppDetailBinding activityAppDetailBinding = appDetailActivity.binding;
                if (activityAppDetailBinding == null) {
                    b5.h_2.h("binding");
                    throw null;
                }
                // Posting defers the d0_2 runnable until the current event has been handled.
                activityAppDetailBinding.root.post(new d0_2(9, appDetailActivity));
                break;
            }
            case 1:
                boolean booleanValue2 = ((Boolean) obj).booleanValue();
                int state = AppDetailActivity.STABLE;
                Set<String> set = FirewallPrefs.keys;
                String str3 = appDetailActivity.pkg;
                if (str3 != null) {
                    // Flags are stored inverted: an enabled switch writes false. This flag does
                    // not reload a running tunnel.
                    FirewallPrefs.setFlag(appDetailActivity, "no_ads", str3, !booleanValue2);
                    break;
                } else {
                    b5.h_2.h("pkg");
                    throw null;
                }
            case 2:
                boolean booleanValue3 = ((Boolean) obj).booleanValue();
                int state2 = AppDetailActivity.STABLE;
                Set<String> set2 = FirewallPrefs.keys;
                String str4 = appDetailActivity.pkg;
                if (str4 != null) {
                    // The same inversion applies. Network flags reload the tunnel only while its
                    // state is ON.
                    FirewallPrefs.setFlag(appDetailActivity, "no_wifi", str4, !booleanValue3);
                    if (TunnelStore.instance.getState() == tunnelState) {
                        appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                    }
                    return Boolean.TRUE;
                }
                b5.h_2.h("pkg");
                throw null;
            default:
                boolean booleanValue4 = ((Boolean) obj).booleanValue();
                int state3 = AppDetailActivity.STABLE;
                Set<String> set3 = FirewallPrefs.keys;
                String str5 = appDetailActivity.pkg;
                if (str5 != null) {
                    FirewallPrefs.setFlag(appDetailActivity, "no_mobile", str5, !booleanValue4);
                    if (TunnelStore.instance.getState() == tunnelState) {
                        appDetailActivity.startService(new Intent(appDetailActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                    }
                    return Boolean.TRUE;
                }
                b5.h_2.h("pkg");
                throw null;
        }
        return Boolean.TRUE;
    }
}

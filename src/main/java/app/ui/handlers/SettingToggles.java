/*
 * Saves one on/off preference per kind when a switch changes, as a Kotlin Function1 that takes the
 * new checked state. Every branch returns Boolean.TRUE. Values go to the app_rules, vpn, filters
 * and weekly_summary SharedPreferences files. Some kinds also send an action to SweepVpnService or
 * call reloadFilters right after saving. Each branch casts the panel's host to MainActivity.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import status.VpnState;


public final class SettingToggles implements Function1 {
    public final int kind;

    public final SettingsPanel panel;

    public SettingToggles(SettingsPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke(Object isChecked) {
        // isChecked must be a Boolean, or the cast throws ClassCastException.
        boolean checked = ((Boolean) isChecked).booleanValue();
        SettingsPanel settingsPanel = this.panel;
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                // The flag is queued with apply() before the reload check, so a reload started
                // next reads the new value once the write lands.
                activity.getSharedPreferences("app_rules", Context.MODE_PRIVATE).edit().putBoolean("dpi", checked).apply();
                // Only the ON state sends a reload. Any other tunnel state just keeps the saved
                // flag.
                if (MainActivity.currentTunnelState() == VpnState.ON) {
                    // startService with a custom action delivers the request to the running
                    // service through its start intent.
                    activity.startService(new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                return Boolean.TRUE;
            }
            case 1: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                activity.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putBoolean("automation_enabled", checked).apply();
                return Boolean.TRUE;
            }
            case 2: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                // Throws before any write if the host is null.
                Intrinsics.checkNotNullParameter(activity, "context");
                activity.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putBoolean("start_on_boot", checked).apply();
                return Boolean.TRUE;
            }
            case 3: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                Intrinsics.checkNotNullParameter(activity, "context");
                activity.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("group_on_ads", checked).apply();
                ((MainActivity) settingsPanel.host).reloadFilters();
                return Boolean.TRUE;
            }
            case 4: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                Intrinsics.checkNotNullParameter(activity, "c");
                // Only the preference is written; no service or filter reload follows for this
                // kind.
                activity.getSharedPreferences("app_rules", Context.MODE_PRIVATE).edit().putBoolean("browser_ads_only", checked).apply();
                return Boolean.TRUE;
            }
            case 5: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                activity.getSharedPreferences("vpn", Context.MODE_PRIVATE).edit().putBoolean("notification_stats", checked).apply();
                // Unlike kind 0, this fires for every state except OFF, not just ON.
                if (MainActivity.currentTunnelState() != VpnState.OFF) {
                    // Asks the service to rebuild its notification so the stats setting shows at
                    // once.
                    activity.startService(new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.REFRESH_NOTIFICATION"));
                }
                return Boolean.TRUE;
            }
            case 6: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                Intrinsics.checkNotNullParameter(activity, "context");
                // Stored under the key on in its own weekly_summary file, apart from the other
                // settings.
                activity.getSharedPreferences("weekly_summary", Context.MODE_PRIVATE).edit().putBoolean("on", checked).apply();
                return Boolean.TRUE;
            }
            // Covers kind 7 and any kind outside 0 to 6, so an unexpected kind writes auto_update.
            default: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                Intrinsics.checkNotNullParameter(activity, "context");
                activity.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("auto_update", checked).apply();
                return Boolean.TRUE;
            }
        }
    }
}

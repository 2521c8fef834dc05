/*
 * Single-argument callback in which the kind picks one of four actions on the target object. Kind
 * 0 runs a deferred action. Kind 1 saves the unknown-apps block switch, asks a running VPN service
 * to reload and refreshes the list. Kind 2 protects a datagram socket through the VPN service. Any
 * other kind decides whether a remote filter is allowed, from the cached license state. The type
 * of the target must match the kind, or the casts throw ClassCastException.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.dns.status.FilterSync;
import app.dns.status.GroupFilter;
import app.dns.status.RemoteFilter;
import app.license2.DeferredAction;
import licensing.CurrentTimeMillis;
import licensing.LicenseApi;
import app.traffic.ui.UnknownAppsRefresher;
import binding.ContactBinding;
import io.evlenex.sweep.ui.protection.UnknownAppsActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import java.net.DatagramSocket;
import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import status.VpnState;
import status.VpnStore;

public final class MultiActionListener implements Function1<Object, Boolean> {
    public final int kind;
    public final Object target;
    public MultiActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Boolean invoke(Object obj) {
        switch (kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                ((DeferredAction) target).invoke();
                // Returning false means the deferred action runs without the incoming switch value
                // being treated as applied.
                return false;
            case 1:
                boolean checked = ((Boolean) obj).booleanValue();
                UnknownAppsActivity activity = (UnknownAppsActivity) target;
                activity.getSharedPreferences("app_rules", Context.MODE_PRIVATE).edit().putBoolean("unknown_block", checked).apply();
                // The reload is sent only while the tunnel is ON, because startService on a
                // stopped service would start it just to reload.
                if (VpnStore.state.getValue() == VpnState.ON) {
                    activity.startService(new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                ContactBinding binding = activity.binding;
                if (binding != null) {
                    // The refresh is posted to the list view, so it runs on that view's thread
                    // after the current work.
                    binding.list.post(new UnknownAppsRefresher(activity, 1));
                    return true;
                }
                // This is reached only when binding was never assigned. The helper throws, so the
                // throw null after it never runs.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 2:
                // Returns the service's protect result for the socket unchanged.
                return Boolean.valueOf(((SweepVpnService) this.target).protect((DatagramSocket) obj));
            default:
                RemoteFilter filter = (RemoteFilter) obj;
                Intrinsics.checkNotNullParameter(filter, "filter");
                Lazy defaultGroups = GroupFilter.defaultGroups;
                // The default group filter is created lazily on first use and shared by later
                // calls.
                GroupFilter groupFilter = (GroupFilter) defaultGroups.getValue();
                String groupId = filter.groupId;
                String id = filter.id;
                Context appContext = ((FilterSync) target).getAppContext();
                Intrinsics.checkNotNullExpressionValue(appContext, "appContext");
                // Mode 0 is MODE_PRIVATE, and the same license preferences are read through the
                // application context.
                SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("license", 0);
                new LicenseApi();
                CurrentTimeMillis clock = CurrentTimeMillis.CLOCK;
                String status = prefs.getString("status", "none");
                // Guards against a null stored value, so the later equals calls never see null.
                if (status == null) {
                    status = "none";
                }
                prefs.getString("plan", null);
                long expiresAt = prefs.getLong("expires_at", -1L);
                // A negative stored expiry, including the -1 default, means no expiry, so a trial
                // without one never counts as over.
                Long expiry = expiresAt >= 0 ? Long.valueOf(expiresAt) : null;
                long checkedAt = prefs.getLong("checked_at", 0L);
                prefs.getString("license_key", null);
                prefs.getBoolean("released", false);
                long now = ((Number) clock.invoke()).longValue();
                // Licensed: trial or active, checked within the last 7 days, and an expiring trial not yet over.
                return groupFilter.isAllowed(groupId, id, (status.equals("trial") || status.equals("active")) && now - checkedAt <= 604800000 && !(status.equals("trial") && expiry != null && now >= expiry.longValue()));
        }
    }
}

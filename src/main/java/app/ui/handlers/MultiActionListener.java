package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.AppUtils;
import app.dns.status.FilterSync;
import app.dns.status.GroupFilter;
import app.dns.status.RemoteFilter;
import app.license2.DeferredAction;
import app.license3.ClockSource;
import app.license3.LicenseApi;
import app.traffic.ui.UnknownAppsRefresher;
import databinding.ActivityAppDetailBinding;
import io.evlenex.sweep.ui.protection.UnknownAppsActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import java.net.DatagramSocket;
import java.util.Set;
import tunnel.FirewallPrefs;
import tunnel.TunnelState;
import tunnel.TunnelStore;

/**
 * The kind picks both the argument type and the result. 0 and 1 take a Boolean, 2 takes a
 * DatagramSocket, and any other kind takes a RemoteFilter.
 */
public final class MultiActionListener implements a5.l_2 {
    public final int kind;
    public final Object target;
    public MultiActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object f(Object obj) {
        switch (kind) {
            case 0:
                ((Boolean) obj).booleanValue();
                ((DeferredAction) target).invoke();
                // The deferred action runs whatever the checked value is, and the switch always
                // reports false.
                return false;
            case 1:
                boolean checked = ((Boolean) obj).booleanValue();
                int i = UnknownAppsActivity.DEFAULT_FLAGS;
                Set set = FirewallPrefs.rules;
                UnknownAppsActivity activity = (UnknownAppsActivity) target;
                activity.getSharedPreferences("app_rules", 0).edit().putBoolean("unknown_block", checked).apply();
                // The running VPN service is only asked to reload when the tunnel is ON, so a
                // stopped tunnel stays stopped.
                if (TunnelStore.INSTANCE.currentState() == TunnelState.ON) {
                    activity.startService(new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                ActivityAppDetailBinding binding = activity.binding;
                if (binding != null) {
                    // The refresh is posted to the content view, so it runs on that view's thread
                    // after the current work.
                    binding.content.post(new UnknownAppsRefresher(activity, 1));
                    return true;
                }
                b5.h_2.h("binding");
                throw null;
            case 2:
                // VpnService.protect keeps this socket's traffic out of the VPN tunnel.
                return Boolean.valueOf(((SweepVpnService) this.target).protect((DatagramSocket) obj));
            default:
                RemoteFilter filter = (RemoteFilter) obj;
                b5.h_2.e(filter, "filter");
                m4.f_2 defaultGroups = GroupFilter.defaultGroups;
                GroupFilter groupFilter = AppUtils.getInstance();
                String groupId = filter.groupId;
                String id = filter.id;
                Context appContext = ((FilterSync) target).appContext;
                b5.h_2.d(appContext, "appContext");
                SharedPreferences prefs = appContext.getApplicationContext().getSharedPreferences("license", 0);
                new LicenseApi();
                ClockSource clock = ClockSource.INSTANCE;
                String status = prefs.getString("status", "none");
                // If the stored status is null, it falls back to "none", which counts as
                // unlicensed below.
                if (status == null) {
                    status = "none";
                }
                prefs.getString("plan", null);
                long expiresAt = prefs.getLong("expires_at", -1L);
                // A negative or missing expires_at means there is no expiry, so the trial-lapse
                // test further down never fails for it.
                Long expiry = expiresAt >= 0 ? Long.valueOf(expiresAt) : null;
                long checkedAt = prefs.getLong("checked_at", 0L);
                prefs.getString("license_key", null);
                prefs.getBoolean("released", false);
                long now = ((Number) clock.a()).longValue();
                // Licensed: trial or active, checked within the last 7 days, and an expiring trial not yet over.
                return groupFilter.isAllowed(groupId, id, (status.equals("trial") || status.equals("active")) && now - checkedAt <= 604800000 && !(status.equals("trial") && expiry != null && now >= expiry.longValue()));
        }
    }
}

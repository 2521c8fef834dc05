package app.constraints;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.license.s_2;

import b5.h_2;

import io.evlenex.sweep.vpn.SweepVpnService;

public final class TrackerNetworkCallback extends ConnectivityManager.NetworkCallback {

    /**
     * With kind 0, target is a NetworkConstraintTracker. With any other kind it is a
     * SweepVpnService, and upstreams are refreshed.
     */
    public final int kind;
    public final Object target;

    public TrackerNetworkCallback(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
        // Every kind other than 0 falls through to the upstream refresh.
        switch (this.kind) {
            case 0:
                h_2.e(network, "network");
                h_2.e(caps, "capabilities");
                s_2.d().a(NetworkStateTag.TAG, "Network capabilities changed: " + caps);
                NetworkConstraintTracker nst = (NetworkConstraintTracker) this.target;
                // The whole state is recomputed from the active network rather than derived from
                // this one change.
                nst.setState(NetworkStateTag.getNetworkState(nst.connectivityManager));
                return;
            default:
                h_2.e(network, "network");
                h_2.e(caps, "caps");
                SweepVpnService.refreshUpstreams((SweepVpnService) this.target);
                return;
        }
    }


    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
        // Only kind 1 reacts to link changes; other kinds keep the default behavior.
        switch (this.kind) {
            case 1:
                h_2.e(network, "network");
                h_2.e(properties, "linkProperties");
                SweepVpnService.refreshUpstreams((SweepVpnService) this.target);
                return;
            default:
                super.onLinkPropertiesChanged(network, properties);
                return;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        switch (this.kind) {
            case 0:
                h_2.e(network, "network");
                s_2.d().a(NetworkStateTag.TAG, "Network connection lost");
                NetworkConstraintTracker nst = (NetworkConstraintTracker) this.target;
                // The state is recomputed instead of being marked disconnected, because another
                // network may still be active.
                nst.setState(NetworkStateTag.getNetworkState(nst.connectivityManager));
                return;
            default:
                h_2.e(network, "network");
                SweepVpnService.refreshUpstreams((SweepVpnService) this.target);
                return;
        }
    }
}

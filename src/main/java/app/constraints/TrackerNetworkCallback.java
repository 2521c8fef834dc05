/*
 * Routes Android network callbacks to one of two targets, chosen by kind. Kind 0 re-reads
 * NetworkStateTracker24's system state and passes it to setState, so that tracker's own change
 * check decides whether listeners are told. Other kinds ask SweepVpnService.loadUpstreams to
 * refresh. Each handled callback first checks its arguments with Intrinsics, which throws
 * NullPointerException on null.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.work.Logger;
import androidx.work.impl.constraints.trackers.NetworkStateTracker24;

import kotlin.jvm.internal.Intrinsics;

import io.evlenex.sweep.vpn.SweepVpnService;

public final class TrackerNetworkCallback extends ConnectivityManager.NetworkCallback {

    /**
     * With kind 0, target is androidx.work's NetworkStateTracker24. With any other kind it is a
     * SweepVpnService, and upstreams are refreshed.
     */
    public final int kind;
    /**
     * Held as Object and cast inside each callback, so a target of the wrong type for its kind
     * fails with ClassCastException only when a callback arrives.
     */
    public final Object target;

    public TrackerNetworkCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
        // Capability changes matter to both targets, so every kind acts here; only kind 0 also
        // writes a debug line.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(caps, "capabilities");
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network capabilities changed: " + caps);
                NetworkStateTracker24 tracker = (NetworkStateTracker24) this.target;
                tracker.setState(tracker.readSystemState());
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(caps, "caps");
                SweepVpnService.loadUpstreams((SweepVpnService) this.target);
                return;
        }
    }


    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
        // Only kind 1 reacts to link changes. Kind 0, and any kind other than 1, falls back to the
        // default NetworkCallback behaviour.
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(network, "network");
                Intrinsics.checkNotNullParameter(properties, "linkProperties");
                SweepVpnService.loadUpstreams((SweepVpnService) this.target);
                return;
            default:
                super.onLinkPropertiesChanged(network, properties);
                return;
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        // A lost network is handled like a capability change: kind 0 recomputes its state, and
        // every other kind refreshes upstreams.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(network, "network");
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network connection lost");
                NetworkStateTracker24 tracker = (NetworkStateTracker24) this.target;
                tracker.setState(tracker.readSystemState());
                return;
            default:
                Intrinsics.checkNotNullParameter(network, "network");
                SweepVpnService.loadUpstreams((SweepVpnService) this.target);
                return;
        }
    }
}

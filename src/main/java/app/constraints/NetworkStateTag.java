/*
 * Reads a snapshot of the active network from a ConnectivityManager and packs it into a d_2 of
 * four flags: connected, validated, metered and not roaming. getNetworkState does this work, and
 * TAG is the constant it uses when the capability lookup fails.
 */
package app.constraints;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.license.s_2;

import b5.h_2;

import app.coroutines.d_2;

public abstract class NetworkStateTag {

    public static final String TAG = s_2.f("NetworkStateTracker");

    public static final d_2 getNetworkState(ConnectivityManager manager) {
        boolean validated;
        h_2.e(manager, "<this>");
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active NetworkInfo, connected stays false, and so does notRoaming below.
        boolean connected = networkInfo != null && networkInfo.isConnected();
        boolean notRoaming = false;
        try {
            NetworkCapabilities networkCapabilities = l2.h_2.a(manager, l2.i.a(manager));
            validated = networkCapabilities != null && l2.h_2.b(networkCapabilities, 16);
        } catch (SecurityException e) {
            s_2.d().c(NetworkStateTag.TAG, "Unable to validate active network", e);
            validated = false;
        }
        // Metered is read from the manager directly, so it is filled in even when there is no
        // active NetworkInfo.
        boolean isMetered = manager.isActiveNetworkMetered();
        if (networkInfo != null && !networkInfo.isRoaming()) {
            notRoaming = true;
        }
        return new d_2(connected, validated, isMetered, notRoaming);
    }
}

package app.license;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AppCompatActivity;

import app.prompt.LicensePromptKt;

import kotlin.jvm.functions.Function0;

/**
 * Host hashing for the filter tables: HostFilterIndex stores these hashes and FilterManager looks
 * them up, so both must use this same function. The hashes are never stored on disk.
 */
public final class CharMatchers {

    /** 64-bit FNV-1a over the chars of s from start (inclusive) to end (exclusive). */
    public static long hash(String s, int start, int end) {
        long hash = 0xcbf29ce484222325L;
        for (int i = start; i < end; i++) {
            hash ^= s.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    /** True when the app's default network (the VPN's underlying one) is Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm != null ? cm.getNetworkCapabilities(cm.getActiveNetwork()) : null;
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * The licence prompt for what the licence gates (a filter group or filter [id]): shows the
     * licence-key sheet and runs [onLicensed] once a key was activated.
     */
    public static void ensureLicense(AppCompatActivity activity, String id, Function0 onLicensed) {
        LicensePromptKt.showDialog(activity, null, onLicensed);
    }
}

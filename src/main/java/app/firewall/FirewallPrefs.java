package app.firewall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-app firewall sets ("no_wifi", "no_mobile", "no_ads", "unknown_allowed"), kept as string
 * sets in the "app_rules" preferences, and the unknown-source check.
 */
public final class FirewallPrefs {
    /** Installers whose apps count as known sources. */
    public static final Set<String> PACKAGES = Set.of(
            "com.android.vending", "com.google.android.feedback", "com.amazon.venezia",
            "com.sec.android.app.samsungapps", "com.huawei.appmarket", "com.xiaomi.market",
            "org.fdroid.fdroid");

    private FirewallPrefs() {}

    public static Set<String> packagesFor(Context context, String key) {
        Set<String> set = context.getSharedPreferences("app_rules", 0).getStringSet(key, null);
        return set != null ? set : Set.of();
    }

    /** An allowed app leaves the set; a disallowed one joins it. */
    public static void setAllowed(Context context, String key, String pkg, boolean allowed) {
        HashSet<String> set = new HashSet<>(packagesFor(context, key));
        if (allowed) {
            set.remove(pkg);
        } else {
            set.add(pkg);
        }
        context.getSharedPreferences("app_rules", 0).edit().putStringSet(key, set).apply();
    }

    /** A set flag puts the app into the set: the inverse of setAllowed. */
    public static void setFlag(Context context, String key, String pkg, boolean flag) {
        setAllowed(context, key, pkg, !flag);
    }

    /** A user-installed app whose installer is not a known store; system apps never are. */
    @SuppressWarnings("deprecation")
    public static boolean isUnknownSource(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                return false;
            }
            String installer = Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(pkg).getInstallingPackageName()
                    : pm.getInstallerPackageName(pkg);
            return installer == null || !PACKAGES.contains(installer);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

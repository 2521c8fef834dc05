package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.Locale;

/** This device's automation code: other apps must send it to start or stop protection. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Made once (8 hex digits, random) and kept in the "vpn" prefs under "automation_code". */
    public static String automationCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vpn", 0);
        String code = prefs.getString("automation_code", null);
        if (code == null) {
            code = String.format(Locale.ROOT, "%08x", new SecureRandom().nextInt());
            prefs.edit().putString("automation_code", code).apply();
        }
        return code;
    }
}

package app.util;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** What a problem report says about this install's filter lists. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** The downloaded filter lists as id -> version ("version_<id>" in the "filters" prefs). */
    public static LinkedHashMap<String, String> describe(Context context) {
        LinkedHashMap<String, String> versions = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("filters", 0).getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("version_") && key.indexOf(':') < 0 && entry.getValue() instanceof String) {
                versions.put(key.substring("version_".length()), (String) entry.getValue());
            }
        }
        return versions;
    }
}

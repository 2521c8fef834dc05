/*
 * Reads and writes per-device settings in the private "filters" preferences file, the same file
 * CatalogStore uses for the catalog. It holds a device id created on first use, the cached license
 * status and per-filter version strings.
 */
package app.dns.status;

import android.content.Context;
import android.content.SharedPreferences;

import licensing.LicenseState;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class FilterPrefs {

    public final SharedPreferences prefs;
        public FilterPrefs(SharedPreferences prefs) {
            this.prefs = prefs;
        }
        public FilterPrefs(Context context) {
            this.prefs = context.getSharedPreferences("filters", 0);
        }
        /**
         * Returns the stored id, or else creates a random UUID, stores it and returns it, so later
         * calls see the same value once the write has been applied.
         */
        public String deviceId() {
            SharedPreferences sharedPreferences = this.prefs;
            String stored = sharedPreferences.getString("device_id", null);
            if (stored != null) {
                return stored;
            }
            String generated = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(generated, "toString(...)");
            sharedPreferences.edit().putString("device_id", generated).apply();
            return generated;
        }
        /**
         * Absent values fall back to defaults: status "none", no plan, no key, checked_at 0 and
         * released false. An expires_at below zero, including the missing-value default of -1,
         * means no expiry and becomes null.
         */
        public LicenseState readLicenseStatus() {
            SharedPreferences sharedPreferences = this.prefs;

            String status = sharedPreferences.getString("status", "none");
            if (status == null) {
                status = "none";
            }
            String plan = sharedPreferences.getString("plan", null);
            Long expiresAt = Long.valueOf(sharedPreferences.getLong("expires_at", -1L));
            if (expiresAt.longValue() < 0) {
                expiresAt = null;
            }

            return new LicenseState(status, plan, expiresAt,
                    sharedPreferences.getLong("checked_at", 0L),
                    sharedPreferences.getString("license_key", null),
                    sharedPreferences.getBoolean("released", false));
        }
        /**
         * Stores the version under "version_" plus the filter id, so filter abc is kept under
         * version_abc.
         */
        public void saveVersion(String filterId, String version) {
            Intrinsics.checkNotNullParameter(filterId, "filterId");
            Intrinsics.checkNotNullParameter(version, "version");
            this.prefs.edit().putString("version_".concat(filterId), version).apply();
        }
}

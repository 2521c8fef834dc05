/*
 * Calls a license service through apiClient and stores the outcome in the preferences'
 * SharedPreferences under status, plan, expires_at, checked_at, license_key and released. activate
 * and refresh write a new record when the service returns a status. release resets the record when
 * this device's own seat is freed, then forces a refresh, while listSeats only queries. Keys are
 * trimmed and uppercased with Locale.ROOT before use, and refresh compares clock times in
 * milliseconds. Request exceptions become the code network or, in refresh, a false result.
 */
package app.license3;

import android.content.SharedPreferences;

import app.dns.status.FilterPrefs;

import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class LicenseClient {
    /**
     * Written by every activate that gets a response, successful or not; volatile so other threads
     * read the latest value.
     */
    public volatile Long lastExpiresAt;
    public final FilterPrefs preferences;
    public final LicenseApi apiClient;
    /**
     * Supplies the current time as a Number; the constructor sets DefaultClock.INSTANCE.
     */
    public final Function0<?> clock;

    public LicenseClient(FilterPrefs preferences, LicenseApi apiClient) {
        DefaultClock defaultClock = DefaultClock.INSTANCE;
        this.preferences = preferences;
        this.apiClient = apiClient;
        clock = defaultClock;
    }

    /** Returns null on success, otherwise an error code. */
    public final String activate(String licenseKey) {
        // Locale.ROOT keeps uppercasing independent of the device language.
        String key = StringsKt.trim((CharSequence) licenseKey).toString().toUpperCase(Locale.ROOT);
        LicenseResponse response;
        try {
            response = this.apiClient.activate(key, preferences.getDeviceId());
        } catch (Exception e) {
            return "network";
        }
        lastExpiresAt = response.lastExpiresAt;
        // Success needs both the success flag and a non-null status. Only then is the record
        // replaced, with a null expiry stored as -1 and released cleared.
        if (response.success) {
            String status = response.status;
            if (status != null) {
                FilterPrefs prefs = preferences;
                String plan = response.plan;
                Long expiresAt = response.expiresAt;
                long now = ((Number) this.clock.invoke()).longValue();
                prefs.sharedPreferences.edit().putString("status", status).putString("plan", plan)
                        .putLong("expires_at", expiresAt != null ? expiresAt.longValue() : -1L).putLong("checked_at", now)
                        .putString("license_key", key).putBoolean("released", false).apply();
                return null;
            }
        }
        // Falls back to invalid_key when the response carries no error text.
        String error = response.error;
        return error == null ? "invalid_key" : error;
    }

    /** Revalidates at most once a day unless forced; returns whether the stored state changed. */
    public final boolean refresh(boolean force) {
        FilterPrefs prefs = preferences;
        LicenseState state = prefs.getLicenseState();
        long checkedAt = state.checkedAt;
        String licenseKey = state.licenseKey;
        long now = ((Number) this.clock.invoke()).longValue();
        // Calls the service when forced, when never checked (checkedAt 0), when at least 86400000
        // ms (one day) have passed, or when the clock reads earlier than checkedAt. Example:
        // checked at 1000 and now 86401000 triggers a call.
        if (force || checkedAt == 0L || now - checkedAt >= 86400000L || now < checkedAt) {
            boolean neverChecked = checkedAt == 0L;
            LicenseApi api = this.apiClient;
            LicenseResponse response;
            try {
                // A device with no check and no key starts a trial; every other case validates,
                // sending the key when one is stored.
                if (neverChecked && licenseKey == null) {
                    response = api.startTrial(prefs.getDeviceId());
                } else {
                    String deviceId = prefs.getDeviceId();
                    JSONObject body = new JSONObject().put("product", "sweep").put("device_id", deviceId);
                    if (licenseKey != null) {
                        body.put("license_key", licenseKey);
                    }
                    response = api.call("validate", body);
                }
            } catch (Exception e) {
                // Failures leave the stored record untouched and report no change.
                return false;
            }
            String status = response.status;
            if (status != null) {
                String plan = response.plan;
                Long expiresAt = response.expiresAt;
                String storedKey = state.licenseKey;
                // released is true when a key is stored and the service answers none or trial.
                LicenseState updated = new LicenseState(status, plan, expiresAt, now, storedKey,
                        storedKey != null && storedKey.equals(licenseKey) && (status.equals("none") || status.equals("trial")));
                SharedPreferences.Editor editor = prefs.sharedPreferences.edit().putString("status", updated.status)
                        .putString("plan", updated.plan);
                Long updatedExpiresAt = updated.expiresAt;
                editor.putLong("expires_at", updatedExpiresAt != null ? updatedExpiresAt.longValue() : -1L)
                        .putLong("checked_at", updated.checkedAt)
                        .putString("license_key", updated.licenseKey).putBoolean("released", updated.released).apply();
                String oldStatus = state.status;
                String oldPlan = state.plan;
                Long oldExpiresAt = state.expiresAt;
                String oldKey = state.licenseKey;
                boolean oldReleased = state.released;
                // The old state is rebuilt with checkedAt set to now, so a fresh timestamp alone
                // is not reported as a change.
                return !updated.equals(new LicenseState(oldStatus, oldPlan, oldExpiresAt, now, oldKey, oldReleased));
            }
        }
        return false;
    }

    /**
     * Returns the service's DeviceList, or one built from network when the request throws.
     */
    public final DeviceList release(String licenseKey, DeviceInfo seat) {
        FilterPrefs prefs = preferences;
        String key = StringsKt.trim((CharSequence) licenseKey).toString().toUpperCase(Locale.ROOT);
        DeviceList result;
        try {
            LicenseApi api = this.apiClient;
            String seatId = seat.id;
            String deviceId = prefs.getDeviceId();
            JSONObject body = new JSONObject().put("license_key", key).put("seat", seatId).put("device_id", deviceId);
            result = api.callSeats("release", body);
        } catch (Exception e) {
            return new DeviceList("network");
        }
        // Releasing this device's own seat resets the stored license and revalidates.
        if (result.success && seat.currentDevice && Objects.equals(prefs.getLicenseState().licenseKey, key)) {
            // checked_at is set to 1 rather than 0, so if the forced refresh reads this record
            // back, it counts as checked and sends validate instead of starting a trial.
            prefs.sharedPreferences.edit().putString("status", "none").putString("plan", null).putLong("expires_at", -1L)
                    .putLong("checked_at", 1L).putString("license_key", null).putBoolean("released", false).apply();
            refresh(true);
        }
        return result;
    }

    /**
     * A null key returns invalid_key without any request.
     */
    public final DeviceList listSeats(String licenseKey) {
        if (licenseKey != null) {
            String key = StringsKt.trim((CharSequence) licenseKey).toString().toUpperCase(Locale.ROOT);
            try {
                LicenseApi api = this.apiClient;
                String deviceId = preferences.getDeviceId();
                JSONObject body = new JSONObject().put("license_key", key).put("device_id", deviceId);
                return api.callSeats("seats", body);
            } catch (Exception e) {
                return new DeviceList("network");
            }
        }
        return new DeviceList("invalid_key");
    }
}

package licensing;

import android.content.SharedPreferences;

import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.dns.status.FilterPrefs;

/**
 * Lizenzstatus: fragt den Server und speichert die Antwort im [FilterPrefs],
 * damit Status und Zeitstempel über Neustarts hinweg dieselben bleiben.
 *
 * Eigener Zustand ist nur [cachedRetryAt].
 */
public final class LicenseManager {
	/**
	 * retry_at aus der letzten Aktivierung (oder der Retry-After-Header);
	 * null heißt: Server hat keine Wartezeit genannt.
	 */
	public volatile Long cachedRetryAt;
	public final FilterPrefs store;
	public final LicenseApi api;
	public final Function0 clock;

	public LicenseManager(FilterPrefs store, LicenseApi api) {
		CurrentTimeMillis clock = CurrentTimeMillis.CLOCK;
		this.store = store;
		this.api = api;
		this.clock = clock;
	}

	/**
	 * Fragt den Server nach dem Status, wenn [force] gesetzt ist, noch nie
	 * geprüft wurde, die letzte Prüfung [REFRESH_INTERVAL] zurückliegt oder
	 * die Uhr zurückgestellt wurde. Ohne Schlüssel wird beim ersten Mal die
	 * Testphase angefragt.
	 *
	 * @return true, wenn sich Status, Plan, Ablauf, Schlüssel oder Freigabe
	 * geändert haben.
	 */
	public final boolean refresh(boolean force) {
		FilterPrefs store = this.store;
		LicenseState state = store.readLicenseStatus();
		long lastCheckedAt = state.checkedAt;
		String licenseKey = state.licenseKey;
		long now = ((Number) this.clock.invoke()).longValue();
		// Clock set back or never checked: ask the server now.
		if (!force && lastCheckedAt != 0L && now - lastCheckedAt < REFRESH_INTERVAL
				&& now >= lastCheckedAt) {
			// Example: a check 20 h ago skips the request. A check 25 h ago, or now being before
			// checkedAt, makes it ask.
			return false;
		}
		boolean firstCheck = lastCheckedAt == 0L;
		LicenseApi api = this.api;
		ServerAnswer answer;
		try {
			// A trial is requested only on the very first check without a key. Later keyless
			// checks post validate without license_key.
			if (firstCheck && licenseKey == null) {
				answer = api.trial(store.deviceId());
			} else {
				String deviceId = store.deviceId();
				JSONObject json = new JSONObject()
						.put("product", "sweep")
						.put("device_id", deviceId);
				if (licenseKey != null) {
					json.put("license_key", licenseKey);
				}
				answer = api.post("validate", json);
			}
		} catch (Exception e) {
			// Offline: no answer, status kept.
			return false;
		}
		String status = answer.status;
		// Without a status nothing is stored and nothing counts as changed, even when the server
		// sent an error.
		if (status == null) {
			return false;
		}
		String plan = answer.plan;
		Long expiresAt = answer.expiresAt;
		// A stored key whose status comes back none or trial is marked released.
		String currentKey = state.licenseKey;
		boolean answerConcernsSameKey = currentKey != null && currentKey.equals(licenseKey);
		boolean preservedRelease = answerConcernsSameKey &&
				(status.equals("none") || status.equals("trial"));
		// checkedAt moves to now; the stored key is kept, so an answer never changes the key.
		LicenseState next = new LicenseState(status, plan, expiresAt, now, currentKey, preservedRelease);
		SharedPreferences prefs = store.prefs;
		SharedPreferences.Editor editor = prefs.edit()
				.putString("status", next.status)
				.putString("plan", next.plan);
		Long nextExpiresAt = next.expiresAt;
		// A null expiry is written as -1, as in activate and release. apply updates memory at once
		// and disk later.
		editor.putLong("expires_at", nextExpiresAt != null ? nextExpiresAt : -1L)
				.putLong("checked_at", next.checkedAt)
				.putString("license_key", next.licenseKey)
				.putBoolean("released", next.released).apply();
		String prevStatus = state.status;
		String prevPlan = state.plan;
		Long prevExpiresAt = state.expiresAt;
		String prevLicenseKey = state.licenseKey;
		boolean prevReleased = state.released;
		// Uses now as checkedAt, so the new check time alone never counts as a change.
		LicenseState prevState = new LicenseState(
				prevStatus, prevPlan, prevExpiresAt, now, prevLicenseKey, prevReleased
		);
		return !next.equals(prevState);
	}

	/**
	 * Aktiviert den Schlüssel auf diesem Gerät und speichert den Status.
	 *
	 * @return null bei Erfolg, sonst ein Fehlercode: „network“, der Fehler
	 * des Servers oder „invalid_key“.
	 */
	public final String activate(String licenseKey) {
		// Locale.ROOT keeps upper-casing independent of the device language, for example the
		// Turkish dotted i.
		String key = StringsKt.trim(licenseKey).toString().toUpperCase(Locale.ROOT);
		ServerAnswer answer;
		try {
			answer = api.activate(key, store.deviceId());
		} catch (Exception e) {
			return "network";
		}
		// Overwritten on every answered attempt, success or not, and set to null when the server
		// names no wait.
		cachedRetryAt = answer.retryAt;
		// Success needs both ok and a status; ok without a status falls through to the error code.
		if (answer.ok) {
            String status = answer.status;
            if (status != null) {
                FilterPrefs store = this.store;
                String plan = answer.plan;
                Long expiresAt = answer.expiresAt;
                long now = ((Number) this.clock.invoke()).longValue();
                store.prefs.edit()
                        .putString("status", status)
                        .putString("plan", plan)
                        .putLong("expires_at", expiresAt != null ? expiresAt : -1L)
                        .putLong("checked_at", now)
                        .putString("license_key", key)
                        .putBoolean("released", false)
                        .apply();
                return null;
            }
        }
		return answer.error != null ? answer.error : "invalid_key";
	}

	/**
	 * Returns this license's seats. Never throws; errors come as ok=false.
	 */
	public final SeatsResult seats(String rawKey) {
		// Only a null key is rejected without a request.
		String normalized = rawKey == null ? null : StringsKt.trim(rawKey).toString();
		if (normalized != null) {
			String key = normalized.toUpperCase(Locale.ROOT);
			try {
				JSONObject json = new JSONObject()
						.put("license_key", key)
						.put("device_id", store.deviceId());
				return api.postSeats("seats", json);
			} catch (Exception e) {
				// Offline or no usable answer.
				return new SeatsResult("network");
			}
		}
		return new SeatsResult("invalid_key");
	}

	/**
	 * Gibt einen Sitz frei. War es der Sitz dieses Geräts mit dem
	 * gespeicherten Schlüssel, wird die gespeicherte Lizenz gelöscht und der
	 * Status sofort neu abgefragt.
	 */
	public final SeatsResult release(String rawKey, DeviceSeat seat) {
		FilterPrefs store = this.store;
		String key = StringsKt.trim(rawKey).toString().toUpperCase(Locale.ROOT);
		SeatsResult result;
		try {
			String seatId = seat.seat;
			String deviceId = store.deviceId();
			JSONObject json = new JSONObject()
					.put("license_key", key)
					.put("seat", seatId)
					.put("device_id", deviceId);
			result = api.postSeats("release", json);
		} catch (Exception e) {
			// Offline or no usable answer.
			return new SeatsResult("network");
		}
		// Local data is wiped only when the server confirmed, the seat is this device's, and the
		// normalized key equals the stored one.
		if (result.ok && seat.thisDevice && Intrinsics.areEqual(store.readLicenseStatus().licenseKey, key)) {
			// checked_at is 1, not 0, so the following refresh is not a first check: it posts
			// validate instead of requesting a trial.
			store.prefs.edit()
					.putString("status", "none")
					.putString("plan", null)
					.putLong("expires_at", -1L)
					.putLong("checked_at", 1L)
					.putString("license_key", null)
					.putBoolean("released", false)
					.apply();

			// force bypasses REFRESH_INTERVAL. Its result is ignored; the server's release result
			// is returned.
			refresh(true);
		}
		return result;
	}

	/** Längste Zeit ohne Prüfung, in der trial/active gilt (7 Tage). */
	public static final long MAX_OFFLINE = 604_800_000L;
	/** Mindestabstand zwischen zwei Prüfungen (24 h). */
	public static final long REFRESH_INTERVAL = 86_400_000L;
}

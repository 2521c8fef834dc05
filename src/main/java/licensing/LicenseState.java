/*
 * Immutable snapshot of the stored license fields, with the rules that map it to a LicenseStatus,
 * decide whether offline use is still allowed, and count the trial days left.
 * LicenseManager.refresh builds instances from server answers and compares old against new with
 * equals to report whether anything changed.
 */
package licensing;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lokale Sicht auf den Lizenzstatus – alles, was die 7-Tage-Nachfrist
 * braucht.
 *
 * Zeitstempel sind epochMillis. [state] wertet die lokale Uhr aus; eine
 * zurückgestellte Uhr wird dabei nicht abgefangen.
 */
public final class LicenseState {
	public final String status;       // "none" | "trial" | "active" | "expired"
	public final String plan;
	/**
	 * Epoch millis; null means no end date, which state reads as LIFETIME when the status is
	 * active.
	 */
	public final Long expiresAt;
	/**
	 * Epoch millis of the last server check; 0 means never checked, which is how
	 * LicenseManager.refresh treats it.
	 */
	public final long checkedAt;
	public final String licenseKey;
	/**
	 * Freigabe-Marker: solange status none oder trial ist, gilt der Zustand
	 * als [LicenseStatus.RELEASED].
	 */
	public final boolean released;

	public LicenseState(String status, String plan, Long expiresAt, long checkedAt, String licenseKey,
			boolean released) {
		this.status = status;
		this.plan = plan;
		this.expiresAt = expiresAt;
		this.checkedAt = checkedAt;
		this.licenseKey = licenseKey;
		this.released = released;
	}

	public final LicenseStatus state(long now) {
		// The released marker is checked first, so it overrides a trial's expiry; with status
		// active or expired it has no effect.
		if (this.released && (Intrinsics.areEqual(this.status, "none") || Intrinsics.areEqual(this.status, "trial"))) {
			return LicenseStatus.RELEASED;
		}
		if (Intrinsics.areEqual(this.status, "expired")) {
			return LicenseStatus.EXPIRED;
		}
		if (Intrinsics.areEqual(this.status, "trial")) {
			Long expires = this.expiresAt;
			// A trial without expiresAt never expires locally, and at exactly expiresAt it already
			// counts as EXPIRED.
			return expires != null && now >= (long) expires ? LicenseStatus.EXPIRED : LicenseStatus.TRIAL;
		}
		if (Intrinsics.areEqual(this.status, "active")) {
			return this.expiresAt == null ? LicenseStatus.LIFETIME : LicenseStatus.ACTIVE;
		}
		// Any other status, including none and null, maps to NONE.
		return LicenseStatus.NONE;
	}

	/**
	 * true, wenn trial oder active gilt, die letzte Prüfung höchstens
	 * [LicenseManager.MAX_OFFLINE] zurückliegt und eine Testphase nicht
	 * abgelaufen ist.
	 */
	public final boolean isWithinGrace(long now) {
        String status = this.status;
        if (!Intrinsics.areEqual(status, "trial") && !Intrinsics.areEqual(status, "active")) {
            return false;
        }
        // Example: checked at 0 and now at 604,800,001 gives a gap 1 ms past MAX_OFFLINE, so the
        // result is false, while exactly 604,800,000 still passes. A now earlier than checkedAt
        // gives a negative gap and passes.
        if (now - this.checkedAt > LicenseManager.MAX_OFFLINE) {
            return false;
        }
        if (Intrinsics.areEqual(status, "trial")) {
            Long expires = this.expiresAt;
            return expires == null || now < expires;
        }
        return true;
	}

	/**
	 * Angefangene Tage der Testphase; 0, wenn keine Testphase gilt.
	 */
	public final int trialDaysLeft(long now) {
        if (Intrinsics.areEqual(this.status, "trial")) {
            Long expires = this.expiresAt;
            if (expires != null && expires > now) {
                // Rounds up by adding one day minus 1 ms before dividing. Example: 36 hours left
                // is 129,600,000 + 86,399,999 = 215,999,999 ms, which divided by 86,400,000 gives
                // 2; 1 ms left gives 1.
                return (int) ((expires - now + 86_399_999L) / 86_400_000L);
            }
        }
        return 0;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof LicenseState)) return false;
		LicenseState that = (LicenseState) o;
		if (!Intrinsics.areEqual(status, that.status)) return false;
		if (!Intrinsics.areEqual(plan, that.plan)) return false;
		if (!Intrinsics.areEqual(expiresAt, that.expiresAt))
			return false;
		// checkedAt is part of equality, so refresh gives both states it compares the same now
		// before calling equals.
		if (checkedAt != that.checkedAt) return false;
		if (!Intrinsics.areEqual(licenseKey, that.licenseKey))
			return false;
		if (released != that.released) return false;
		return true;
	}

	@Override
	public final int hashCode() {
        int result = status.hashCode();
        result = 31 * result + (plan != null ? plan.hashCode() : 0);
        result = 31 * result + (expiresAt != null ? expiresAt.hashCode() : 0);
        // Folds the 64-bit checkedAt into 32 bits the same way Long.hashCode does.
        result = 31 * result + (int) (checkedAt ^ (checkedAt >>> 32));
        result = 31 * result + (licenseKey != null ? licenseKey.hashCode() : 0);
        result = 31 * result + (released ? 1231 : 1237);
        return result;
	}

	@Override
	public final String toString() {
		return "LicenseState(status=" + status + ", plan=" + plan + ", expiresAt=" + expiresAt + ", checkedAt=" + checkedAt + ", licenseKey=" + licenseKey + ", released=" + released + ')';
	}
}

/*
 * Immutable result of the seats and release server calls, carrying the seat counts, the release
 * allowance and the list of DeviceSeat entries. LicenseApi.postSeats fills every field from the
 * server reply. The one-argument constructor builds a failure that holds only an error code and
 * empty data; LicenseManager returns it for network failures and for a missing key.
 */
package licensing;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Result of the seats and release calls.
 *
 * Jeder Fehler/Offline ist ein SeatsResult mit ok=false – keine Exception
 * aus dem [LicenseManager].
 */
public final class SeatsResult {
	public final boolean ok;
	public final String error;
	/**
	 * Epoch millis when a retry is allowed, from the body's retry_at or else from a numeric
	 * Retry-After header; null when neither is present.
	 */
	public final Long retryAt;
	public final int seats;
	public final int seatsUsed;
	public final int releasesLeft;
	public final Long releasesResetAt;
	/**
	 * A raw List of DeviceSeat elements; never null when built by LicenseApi.postSeats or by the
	 * error constructor.
	 */
	public final List devices;

	public SeatsResult(boolean ok, String error, Long retryAt, int seats, int seatsUsed, int releasesLeft,
			Long releasesResetAt, List devices) {
		this.ok = ok;
		this.error = error;
		this.retryAt = retryAt;
		this.seats = seats;
		this.seatsUsed = seatsUsed;
		this.releasesLeft = releasesLeft;
		this.releasesResetAt = releasesResetAt;
		this.devices = devices;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SeatsResult)) return false;
		SeatsResult that = (SeatsResult) o;
		if (ok != that.ok) return false;
		if (!Intrinsics.areEqual(error, that.error)) return false;
		if (!Intrinsics.areEqual(retryAt, that.retryAt))
			return false;
		if (seats != that.seats) return false;
		if (seatsUsed != that.seatsUsed) return false;
		if (releasesLeft != that.releasesLeft) return false;
		if (!Intrinsics.areEqual(releasesResetAt, that.releasesResetAt))
			return false;
		// Compares the devices element by element through List.equals, which relies on
		// DeviceSeat.equals.
		if (!Intrinsics.areEqual(devices, that.devices)) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		int result = (ok ? 1231 : 1237);
		result = 31 * result + (error != null ? error.hashCode() : 0);
		result = 31 * result + (retryAt != null ? retryAt.hashCode() : 0);
		result = 31 * result + seats;
		result = 31 * result + seatsUsed;
		result = 31 * result + releasesLeft;
		result = 31 * result + (releasesResetAt != null ? releasesResetAt.hashCode() : 0);
		result = 31 * result + devices.hashCode();
		return result;
	}

	@Override
	public final String toString() {
		return "Seats(ok=" + ok + ", error=" + error + ", retryAt=" + retryAt + ", seats=" + seats + ", seatsUsed=" + seatsUsed + ", releasesLeft=" + releasesLeft + ", releasesResetAt=" + releasesResetAt + ", devices=" + devices + ')';
	}

	public SeatsResult(String error) {
		// EmptyList.INSTANCE is Kotlin's shared read-only empty list, so callers must not add to
		// devices on an error result.
		this(false, error, null, 0, 0, 0, null, EmptyList.INSTANCE);
	}
}

/*
 * Immutable value for one seat entry that LicenseApi.postSeats parses from the server's devices
 * array; LicenseManager.release reads its seat id and its this-device flag.
 */
package licensing;

import kotlin.jvm.internal.Intrinsics;

/** One seat of a license, as returned by the server. */
public final class DeviceSeat {
	public final String seat;
	public final String platform;
	/**
	 * Epoch millis from the activated_at field; null when optTimestamp yields no value.
	 */
	public final Long activatedAt;
	/** Is this seat the device running the app? (The server's this_device.) */
	public final boolean thisDevice;

	public DeviceSeat(String seat, String platform, Long activatedAt, boolean thisDevice) {
		this.seat = seat;
		this.platform = platform;
		this.activatedAt = activatedAt;
		this.thisDevice = thisDevice;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		// instanceof also rejects null, so equals(null) is false.
		if (!(o instanceof DeviceSeat)) return false;
		DeviceSeat that = (DeviceSeat) o;
		if (!Intrinsics.areEqual(seat, that.seat))
			return false;
		if (!Intrinsics.areEqual(platform, that.platform)) return false;
		if (!Intrinsics.areEqual(activatedAt, that.activatedAt))
			return false;
		if (thisDevice != that.thisDevice) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Combines the fields with the multiplier 31; 1231 and 1237 are the hash codes Boolean
		// uses for true and false.
		int result = seat.hashCode() * 31;
		result = (result + platform.hashCode()) * 31;
		result = 31 * (result + (activatedAt != null ? activatedAt.hashCode() : 0));
		result = result + (thisDevice ? 1231 : 1237);
		return result;
	}

	@Override
	public final String toString() {
		return "Seat(seat=" + seat + ", platform=" + platform + ", activatedAt=" + activatedAt + ", thisDevice=" + thisDevice + ')';
	}
}

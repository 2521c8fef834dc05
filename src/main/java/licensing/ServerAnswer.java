/*
 * Immutable answer from the license server for activate, trial and validate, built by
 * LicenseApi.post. ok and error carry a failure reported by the server, while status, plan and
 * expiresAt are the values LicenseManager stores; a null status makes refresh keep the stored
 * state.
 */
package licensing;

import kotlin.jvm.internal.Intrinsics;

/** One answer from the license server. */
public final class ServerAnswer {
	public final boolean ok;
	/**
	 * Null when the reply's status is absent or blank.
	 */
	public final String status;
	public final String plan;
	/**
	 * Epoch millis from expires_at; LicenseManager stores a null here as -1.
	 */
	public final Long expiresAt;
	public final String error;
	public final String reason;
	/**
	 * Epoch millis after which the server allows another attempt; LicenseManager.activate keeps it
	 * in cachedRetryAt.
	 */
	public final Long retryAt;

	public ServerAnswer(boolean ok, String status, String plan, Long expiresAt, String error, String reason,
			Long retryAt) {
		this.ok = ok;
		this.status = status;
		this.plan = plan;
		this.expiresAt = expiresAt;
		this.error = error;
		this.reason = reason;
		this.retryAt = retryAt;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ServerAnswer)) return false;
		ServerAnswer that = (ServerAnswer) o;
		if (ok != that.ok) return false;
		if (!Intrinsics.areEqual(status, that.status)) return false;
		if (!Intrinsics.areEqual(plan, that.plan)) return false;
		if (!Intrinsics.areEqual(expiresAt, that.expiresAt))
			return false;
		if (!Intrinsics.areEqual(error, that.error)) return false;
		if (!Intrinsics.areEqual(reason, that.reason)) return false;
		if (!Intrinsics.areEqual(retryAt, that.retryAt))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		int result = (ok ? 1231 : 1237);
		result = 31 * result + (status != null ? status.hashCode() : 0);
		result = 31 * result + (plan != null ? plan.hashCode() : 0);
		result = 31 * result + (expiresAt != null ? expiresAt.hashCode() : 0);
		result = 31 * result + (error != null ? error.hashCode() : 0);
		result = 31 * result + (reason != null ? reason.hashCode() : 0);
		result = 31 * result + (retryAt != null ? retryAt.hashCode() : 0);
		return result;
	}

	@Override
	public final String toString() {
		return "Answer(ok=" + ok + ", status=" + status + ", plan=" + plan + ", expiresAt=" + expiresAt + ", error=" + error + ", reason=" + reason + ", retryAt=" + retryAt + ')';
	}
}

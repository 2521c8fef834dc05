/*
 * Sync result that carries a failure reason; two instances are equal exactly when their reasons
 * are equal.
 */
package app.dns.status;


import kotlin.jvm.internal.Intrinsics;

public final class FailedSync extends SyncResult {
    public final String reason;

    public FailedSync(String reason) {
        // A null reason throws here at construction, so equals and hashCode can dereference the
        // field without a check.
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FailedSync)) return false;
        FailedSync other = (FailedSync) o;
        return Intrinsics.areEqual(this.reason, other.reason);
    }

    public final int hashCode() {
        return this.reason.hashCode();
    }

    public final String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}

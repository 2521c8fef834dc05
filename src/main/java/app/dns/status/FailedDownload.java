/*
 * Filter-update result that carries a non-null failure reason, with equality and hashing by that
 * reason alone.
 */
package app.dns.status;

import app.results.FilterUpdateResult;

import kotlin.jvm.internal.Intrinsics;

public final class FailedDownload extends FilterUpdateResult {
    public final String reason;

    public FailedDownload(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FailedDownload)) return false;
        FailedDownload other = (FailedDownload) o;
        return Intrinsics.areEqual(this.reason, other.reason);
    }

    public final int hashCode() {
        return this.reason.hashCode();
    }

    public final String toString() {
        // Prints as Failed(...), the same form FailedSync uses, so the text alone does not tell
        // the two apart.
        return "Failed(reason=" + this.reason + ")";
    }
}

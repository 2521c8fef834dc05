/*
 * Immutable result of checking one host: a Verdict plus the group and filter ids that produced it,
 * with value equality and hashing over all three fields.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

/**
 Verdict for one host lookup, with the matched group and filter ids.
 */
public final class Decision {
    public final Verdict verdict;

    public final String groupId;

    public final String filterId;

    /**
     * Leaves filterId empty. If bit 2 of flags is set the group id is empty, otherwise it is
     * "user"; flags 0 gives ("user", "") and flags 2 gives ("", "").
     */
    public Decision(Verdict verdict, int flags) {
        this(verdict, (flags & 2) != 0 ? "" : "user", "");
    }

    public Decision(Verdict verdict, String groupId, String filterId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        this.verdict = verdict;
        this.groupId = groupId;
        this.filterId = filterId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Decision)) {
            return false;
        }
        Decision decision = (Decision) other;
        if (verdict != decision.verdict) {
            return false;
        }
        if (!Intrinsics.areEqual(groupId, decision.groupId)) {
            return false;
        }
        return Intrinsics.areEqual(filterId, decision.filterId);
    }

    @Override
    public final int hashCode() {
        // Computes ((verdict·31)+groupId)·31+filterId, so it reads filterId and needs it non-null.
        return this.filterId.hashCode() + (verdict.hashCode() * 31 + this.groupId.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Decision(verdict=");
        sb.append(verdict);
        sb.append(", groupId=");
        sb.append(groupId);
        sb.append(", filterId=");
        sb.append(filterId);
        sb.append(")");
        return sb.toString();
    }
}

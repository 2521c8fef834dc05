/*
 * Sync result carrying the ids of updated filters and the number of external lists updated, with
 * equality and hashing over both fields.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UpdatedWithExternals extends SyncResult {
    public final List filterIds;
    public final int externalsUpdated;

    public UpdatedWithExternals(List filterIds, int externalsUpdated) {
        this.filterIds = filterIds;
        this.externalsUpdated = externalsUpdated;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdatedWithExternals)) return false;
        UpdatedWithExternals other = (UpdatedWithExternals) o;
        if (!Intrinsics.areEqual(this.filterIds, other.filterIds)) return false;
        if (this.externalsUpdated != other.externalsUpdated) return false;
        return true;
    }

    public final int hashCode() {
        // The hash is the hash of filterIds times 31 plus the count, so equal lists with counts 2
        // and 3 hash one apart.
        return (this.filterIds.hashCode() * 31) + this.externalsUpdated;
    }

    public final String toString() {
        return "Updated(filterIds=" + this.filterIds + ", externalsUpdated=" + this.externalsUpdated + ")";
    }
}

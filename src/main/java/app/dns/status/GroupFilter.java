/*
 * Filters catalog entries by group and beta status; the two lazy defaults come from ConfigSupplier
 * and are built on first access.
 */
package app.dns.status;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

public final class GroupFilter {

    public final Set<String> groupIds;

    public static final Lazy defaultGroups = LazyKt.lazy(new ConfigSupplier(0));
    public static final Lazy defaultFilters = LazyKt.lazy(new ConfigSupplier(1));

    public GroupFilter(Set<String> groupIds) {
        this.groupIds = groupIds;
    }

    public final boolean isAllowed(String groupId, String filterId, boolean isBeta) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(filterId, "filterId");
        // An empty groupIds admits any group; outside beta only sweep-security passes, so
        // isAllowed("ads", "sweep-base", false) is false.
        return (this.groupIds.isEmpty() || groupIds.contains(groupId)) && (isBeta || filterId.equals("sweep-security"));
    }
}

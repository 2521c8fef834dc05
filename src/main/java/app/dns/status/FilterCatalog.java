/*
 * Holds a catalog's groups and filters side by side, with value equality. Filters refer to groups
 * only through their groupId strings, and nothing here checks that the referenced group exists.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FilterCatalog {
    public final List groups;
    public final ArrayList filters;
    public FilterCatalog(List groups, ArrayList filters) {
        this.groups = groups;
        this.filters = filters;
    }
    /**
     * Scans every filter in order and returns a new list of those whose groupId equals the given
     * id; an unknown id yields an empty list and the catalog is left unchanged.
     */
    public final ArrayList filtersInGroup(String groupId) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        ArrayList result = new ArrayList<>();
        Iterator it = this.filters.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.areEqual(((FilterInfo) next).groupId, groupId)) {
                result.add(next);
            }
        }
        return result;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof FilterCatalog) {
            FilterCatalog filterCatalog = (FilterCatalog) other;
            if (this.groups.equals(filterCatalog.groups) && this.filters.equals(filterCatalog.filters)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public final int hashCode() {
        return this.filters.hashCode() + (this.groups.hashCode() * 31);
    }
    @Override
    public final String toString() {
        return "Catalog(groups=" + this.groups + ", filters=" + this.filters + ")";
    }
}

/*
 * Filter-update result listing the ids of filters that changed, compared and hashed by the list's
 * contents.
 */
package app.dns.status;

import app.results.FilterUpdateResult;

import java.util.ArrayList;

public final class FilterIdsUpdated extends FilterUpdateResult {
    public final ArrayList filterIds;

    public FilterIdsUpdated(ArrayList filterIds) {
        this.filterIds = filterIds;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilterIdsUpdated)) return false;
        FilterIdsUpdated other = (FilterIdsUpdated) o;
        // Equality delegates to ArrayList.equals, so order matters: [a, b] and [b, a] are not
        // equal.
        return this.filterIds.equals(other.filterIds);
    }

    public final int hashCode() {
        return this.filterIds.hashCode();
    }

    public final String toString() {
        return "Updated(filterIds=" + this.filterIds + ")";
    }
}

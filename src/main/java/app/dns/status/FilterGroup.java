/*
 * Immutable catalog group with an id, a display name and a priority. loadCatalog sorts groups by
 * descending priority, and equality and hashing cover all three fields.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

public final class FilterGroup {
    public final String id;
    public final String name;
    public final int priority;
    /**
     * Priority comes first, ahead of id and name, so new FilterGroup(0, id, id) means priority 0
     * with the id reused as name.
     */
    public FilterGroup(int priority, String id, String name) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.priority = priority;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterGroup)) {
            return false;
        }
        FilterGroup group = (FilterGroup) other;
        if (!Intrinsics.areEqual(this.id, group.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, group.name)) {
            return false;
        }
        return this.priority == group.priority;
    }
    @Override
    public final int hashCode() {
        return (this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.priority;
    }
    @Override
    public final String toString() {
        return "Group(id=" + this.id + ", name=" + this.name + ", priority=" + this.priority + ")";
    }
}

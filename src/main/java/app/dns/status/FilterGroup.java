package app.dns.status;

import androidx.lifecycle.q0_2;

public final class FilterGroup {
    public final String id;
    public final String name;
    public final int priority;
    /**
     * Priority comes first in the parameter list, before id and name.
     */
    public FilterGroup(int priority, String id, String name) {
        b5.h_2.e(id, "id");
        b5.h_2.e(name, "name");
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
        if (!b5.h_2.a(this.id, group.id)) {
            return false;
        }
        if (!b5.h_2.a(this.name, group.name)) {
            return false;
        }
        return this.priority == group.priority;
    }
    @Override
    public final int hashCode() {
        // Includes priority, matching equals, so groups differing only in priority hash
        // differently.
        return q0_2.f(this.name, this.id.hashCode() * 31, 31) + this.priority;
    }
    @Override
    public final String toString() {
        return "Group(id=" + this.id + ", name=" + this.name + ", priority=" + this.priority + ")";
    }
}

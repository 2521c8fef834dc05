/*
 * Immutable catalog entry as built by FilterApiClient.fetchFilters, with equality and hashing over
 * all seven fields, the languages list included.
 */
package app.dns.status;

import java.util.List;

/**
 * Metadata for a single filter in the remote collection.
 */
public final class RemoteFilter {
    public final String id;
    public final String name;
    public final String version;
    public final String type;
    public final boolean isDefault;
    public final String groupId;
    /**
     * Never null when built by fetchFilters, which substitutes an empty list for a missing array.
     */
    public final List languages;

    public RemoteFilter(String id, String name, String version, String type, boolean isDefault, String groupId, List languages) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.type = type;
        this.isDefault = isDefault;
        this.groupId = groupId;
        this.languages = languages;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteFilter)) return false;
        RemoteFilter other = (RemoteFilter) o;
        // Every reference field is dereferenced here and in hashCode, so all of them must be
        // non-null.
        return this.id.equals(other.id) && this.name.equals(other.name) && this.version.equals(other.version) && this.type.equals(other.type) && this.isDefault == other.isDefault && this.groupId.equals(other.groupId) && this.languages.equals(other.languages);
    }

    public final int hashCode() {
        int result = this.id.hashCode() * 31;
        result = (result + this.name.hashCode()) * 31;
        result = (result + this.version.hashCode()) * 31;
        // isDefault contributes 1231 or 1237, the same values that Boolean.hashCode uses.
        result = ((result + this.type.hashCode()) * 31 + (this.isDefault ? 1231 : 1237)) * 31;
        result = (result + this.groupId.hashCode()) * 31;
        // languages is added last without a further multiply, so the result is the running total
        // plus the list's hash.
        return this.languages.hashCode() + result;
    }

    public final String toString() {
        return "RemoteFilter(id=" + this.id + ", name=" + this.name + ", version=" + this.version + ", type=" + this.type + ", isDefault=" + this.isDefault + ", groupId=" + this.groupId + ", languages=" + this.languages + ")";
    }
}

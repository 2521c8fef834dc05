/*
 * Immutable record of one catalog filter: its id, the id of its group, a display name, free-text
 * metadata and a list of languages, with value equality and hashing over all ten fields.
 * loadCatalog fills it either from stored JSON, using empty strings for absent metadata, or from
 * the bundled map with every metadata field empty.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 One filter list from the catalog.
 */
public final class FilterInfo {
    public final String id;
    public final String groupId;
    public final String name;
    public final String description;
    public final String version;
    public final String updatedAt;
    public final String site;
    public final String source;
    public final String license;
    public final List languages;
    /**
     * Only id, groupId, name and languages are null-checked. hashCode reads every field, so
     * description, version, updatedAt, site, source and license must be non-null as well;
     * loadCatalog always passes strings for them.
     */
    public FilterInfo(String id, String groupId, String name, String description, String version, String updatedAt, String site, String source, String license, List languages) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(languages, "languages");
        this.id = id;
        this.groupId = groupId;
        this.name = name;
        this.description = description;
        this.version = version;
        this.updatedAt = updatedAt;
        this.site = site;
        this.source = source;
        this.license = license;
        this.languages = languages;
    }
    /**
     * Fields are compared in declaration order, strings by content and languages by list equality,
     * so the same languages in another order make two filters unequal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterInfo)) {
            return false;
        }
        FilterInfo item = (FilterInfo) other;
        if (!Intrinsics.areEqual(this.id, item.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupId, item.groupId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, item.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, item.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.version, item.version)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updatedAt, item.updatedAt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.site, item.site)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.source, item.source)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.license, item.license)) {
            return false;
        }
        return Intrinsics.areEqual(this.languages, item.languages);
    }
    @Override
    public final int hashCode() {
        // Each string field is added and the running total multiplied by 31; languages is added
        // last without a multiply, and int overflow simply wraps.
        int result = this.id.hashCode() * 31;
        result = (result + this.groupId.hashCode()) * 31;
        result = (result + this.name.hashCode()) * 31;
        result = (result + this.description.hashCode()) * 31;
        result = (result + this.version.hashCode()) * 31;
        result = (result + this.updatedAt.hashCode()) * 31;
        result = (result + this.site.hashCode()) * 31;
        result = (result + this.source.hashCode()) * 31;
        result = (result + this.license.hashCode()) * 31;
        return this.languages.hashCode() + result;
    }
    @Override
    public final String toString() {
        return "Filter(id=" + this.id + ", groupId=" + this.groupId + ", name=" + this.name + ", description=" + this.description + ", version=" + this.version + ", updatedAt=" + this.updatedAt + ", site=" + this.site + ", source=" + this.source + ", license=" + this.license + ", languages=" + this.languages + ")";
    }
}

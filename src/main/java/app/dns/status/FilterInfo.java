package app.dns.status;

import androidx.lifecycle.q0_2;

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
    /**
     * An empty list when the stored catalog gives no languages.
     */
    public final List languages;
    /**
     * When loaded from the stored catalog, absent description, version, updatedAt, site, source
     * and license are empty strings, and name falls back to id.
     */
    public FilterInfo(String id, String groupId, String name, String description, String version, String updatedAt, String site, String source, String license, List languages) {
        b5.h_2.e(id, "id");
        b5.h_2.e(groupId, "groupId");
        b5.h_2.e(name, "name");
        b5.h_2.e(languages, "languages");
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
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterInfo)) {
            return false;
        }
        FilterInfo item = (FilterInfo) other;
        if (!b5.h_2.a(this.id, item.id)) {
            return false;
        }
        if (!b5.h_2.a(this.groupId, item.groupId)) {
            return false;
        }
        if (!b5.h_2.a(this.name, item.name)) {
            return false;
        }
        if (!b5.h_2.a(this.description, item.description)) {
            return false;
        }
        if (!b5.h_2.a(this.version, item.version)) {
            return false;
        }
        if (!b5.h_2.a(this.updatedAt, item.updatedAt)) {
            return false;
        }
        if (!b5.h_2.a(this.site, item.site)) {
            return false;
        }
        if (!b5.h_2.a(this.source, item.source)) {
            return false;
        }
        if (!b5.h_2.a(this.license, item.license)) {
            return false;
        }
        // All ten fields take part, so two entries with the same id but a different version are
        // not equal.
        return b5.h_2.a(this.languages, item.languages);
    }
    @Override
    public final int hashCode() {
        // Covers the same ten fields as equals.
        return this.languages.hashCode() + q0_2.f(this.license, q0_2.f(this.source, q0_2.f(this.site, q0_2.f(this.updatedAt, q0_2.f(this.version, q0_2.f(this.description, q0_2.f(this.name, q0_2.f(this.groupId, this.id.hashCode() * 31, 31), 31), 31), 31), 31), 31), 31), 31);
    }
    @Override
    public final String toString() {
        return "Filter(id=" + this.id + ", groupId=" + this.groupId + ", name=" + this.name + ", description=" + this.description + ", version=" + this.version + ", updatedAt=" + this.updatedAt + ", site=" + this.site + ", source=" + this.source + ", license=" + this.license + ", languages=" + this.languages + ")";
    }
}

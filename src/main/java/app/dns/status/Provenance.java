/*
 * Immutable pair of a source description and a license name for a filter list, with value equality
 * on both. hashCode reads both fields, so neither may be null, though the constructor does not
 * check.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

public final class Provenance {
    public final String source;
    public final String license;
    public Provenance(String source, String license) {
        this.source = source;
        this.license = license;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Provenance)) {
            return false;
        }
        Provenance that = (Provenance) other;
        if (!Intrinsics.areEqual(this.source, that.source)) {
            return false;
        }
        return Intrinsics.areEqual(this.license, that.license);
    }
    @Override
    public final int hashCode() {
        return this.license.hashCode() + (this.source.hashCode() * 31);
    }
    @Override
    public final String toString() {
        return "Provenance(source=" + this.source + ", license=" + this.license + ")";
    }
}

/*
 * Immutable value giving where an external filter can be downloaded, its version and an optional
 * SHA-256 text, with equality and hashing over all three fields.
 */
package app.dns.status;

import kotlin.jvm.internal.Intrinsics;

/**
 * An external filter's download info from the server.
 */
public final class DownloadInfo {
    public final String url;
    public final String version;
    /**
     * Null when the server sent no sha256 or a blank one; hashCode counts a null here as 0.
     */
    public final String sha256;

    public DownloadInfo(String url, String version, String sha256) {
        this.url = url;
        this.version = version;
        this.sha256 = sha256;
    }

    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadInfo)) return false;
        DownloadInfo other = (DownloadInfo) o;
        // Intrinsics.areEqual accepts nulls, so two infos that both lack a sha256 compare equal.
        return Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.version, other.version) && Intrinsics.areEqual(this.sha256, other.sha256);
    }

    public final int hashCode() {
        int result = this.url.hashCode();
        return ((result * 31 + this.version.hashCode()) * 31 + (this.sha256 == null ? 0 : this.sha256.hashCode()));
    }

    public final String toString() {
        return new StringBuilder("DownloadInfo(url=").append(this.url).append(", version=").append(this.version).append(", sha256=").append(this.sha256).append(")").toString();
    }
}

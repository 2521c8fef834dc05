package app.dns.status;

import java.security.MessageDigest;

public final class FilterSource {
    public final String url;
    public final boolean enabled;
    public FilterSource(String url, boolean enabled) {
        this.url = url;
        this.enabled = enabled;
    }
    /**
     Stable id for one imported source: {@code "ext-"} followed by text derived
     from the SHA-256 digest of its URL.
     */
    public final String externalId() {
        try {
            byte[] bytes = this.url.getBytes(i5.a_2.a);
            b5.h_2.d(bytes, "getBytes(...)");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            b5.h_2.d(digest, "digest(...)");
            // The same URL always yields the same id; the enabled flag plays no part in it.
            return "ext-".concat(i5.d_2.T0(16, n4.h_2.u0(digest, new b4.a_2(11))));
        } catch (Throwable throwable) {
            // Any failure, including a missing SHA-256 provider, leaves this method unchecked.
            throw rethrow(throwable);
        }
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterSource)) {
            return false;
        }
        FilterSource filterSource = (FilterSource) other;
        if (!b5.h_2.a(this.url, filterSource.url)) {
            return false;
        }
        return this.enabled == filterSource.enabled;
    }
    @Override
    public final int hashCode() {
        // 1231 and 1237 match Boolean.hashCode, so the hash agrees with equals over url and
        // enabled.
        return this.url.hashCode() * 31 + (this.enabled ? 1231 : 1237);
    }
    @Override
    public final String toString() {
        return "Item(url=" + this.url + ", enabled=" + this.enabled + ")";
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}

/*
 * Pairs a filter source URL with an enabled flag, and derives a stable external id from the URL
 * alone, so toggling enabled never changes the id; equality and hashing cover both fields.
 */
package app.dns.status;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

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
            byte[] bytes = this.url.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            // The 32 digest bytes become 64 lowercase hex characters, two per byte even for
            // negative bytes. Only the first 16 are kept, so every id is "ext-" plus 16 hex
            // characters, 20 characters in all.
            return "ext-".concat(StringsKt.take(ArraysKt.joinToString(digest, "", "", "", -1, "...", (Function1<Byte, CharSequence>) b -> String.format("%02x", b)), 16));
        } catch (Throwable throwable) {
            // MessageDigest.getInstance declares a checked exception; it is rethrown unchanged
            // instead of being wrapped.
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
        if (!Intrinsics.areEqual(this.url, filterSource.url)) {
            return false;
        }
        return this.enabled == filterSource.enabled;
    }
    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        return this.url.hashCode() * 31 + (this.enabled ? 1231 : 1237);
    }
    @Override
    public final String toString() {
        return "Item(url=" + this.url + ", enabled=" + this.enabled + ")";
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Singleton filter-update result with no payload; compare it against INSTANCE by identity.
 */
package app.dns.status;

import app.results.FilterUpdateResult;

public final class Empty extends FilterUpdateResult {
    public static final Empty INSTANCE = new Empty();
}

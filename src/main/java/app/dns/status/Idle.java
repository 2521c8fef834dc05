/*
 * Singleton sync result with no payload; compare it against INSTANCE by identity.
 */
package app.dns.status;

public final class Idle extends SyncResult {
    public static final Idle INSTANCE = new Idle();
}

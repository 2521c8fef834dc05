package app.dns.status;

/** Outcome of a filter sync. */
public abstract sealed class SyncResult permits Idle, FailedSync, UpdatedWithExternals {
}

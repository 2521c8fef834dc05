/*
 * Holds the collaborators for tracking delayed work: a PendingWorkScheduler, a runnable scheduler,
 * a time source and an initially empty token map, plus a log tag built by LogTags.
 */
package app.work;

import app.license.LogTags;
import app.license.TimeProvider;

import sheets.ConfirmSheetBinding;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = LogTags.tag("DelayedWorkTracker");

    public final ConfirmSheetBinding runnableScheduler;
    public final TimeProvider clock;
    public final HashMap pendingTokens;
    public final PendingWorkScheduler tracker;

    /**
     * Only stores its arguments; it schedules no work.
     */
    public DelayedWorkTracker(PendingWorkScheduler tracker, ConfirmSheetBinding runnableScheduler, TimeProvider clock) {
        this.tracker = tracker;
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.pendingTokens = new HashMap();
    }
}

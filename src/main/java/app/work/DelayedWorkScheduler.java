/*
 * Delays work per token by 90 minutes on the Handler held in runnableScheduler's handler field,
 * keeping a token-to-runnable map so that pending work can be withdrawn. schedule records the
 * runnable and then posts it; cancel removes the mapping and, if one was found, the posted
 * callback. The map is touched only while holding lock, and the Handler calls happen outside it.
 */
package app.work;

import android.os.Handler;

import sheets.ConfirmSheetBinding;

import app.sweep.work.ClockSource;

import b5.h_2;

import common.TaskRunnable;
import common.WorkToken;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

public final class DelayedWorkScheduler {
    public final ConfirmSheetBinding runnableScheduler;
    public final ClockSource clock;
    public final long delayMillis;
    public final Object lock;
    public final LinkedHashMap pendingRunnables;

    public DelayedWorkScheduler(ConfirmSheetBinding runnableScheduler, ClockSource clock) {
        h_2.e(runnableScheduler, "runnableScheduler");
        // 90 minutes is 5,400,000 ms.
        long delay = TimeUnit.MINUTES.toMillis(90L);
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.delayMillis = delay;
        this.lock = new Object();
        this.pendingRunnables = new LinkedHashMap();
    }

    public final void cancel(WorkToken token) {
        h_2.e(token, "token");
        Runnable runnable;
        synchronized (this.lock) {
            // Removing first means a repeated cancel, or one for a token never scheduled, gets
            // null and leaves the Handler alone.
            runnable = (Runnable) this.pendingRunnables.remove(token);
        }
        if (runnable != null) {
            ConfirmSheetBinding confirmSheetBinding = this.runnableScheduler;
            ((Handler) confirmSheetBinding.handler).removeCallbacks(runnable);
        }
    }

    public final void schedule(WorkToken token) {
        TaskRunnable runnable = new TaskRunnable(this, 2, token);
        synchronized (this.lock) {
            // A repeated token replaces the stored runnable, so a later cancel removes only the
            // newest posting.
            this.pendingRunnables.put(token, runnable);
        }
        ConfirmSheetBinding confirmSheetBinding = this.runnableScheduler;
        long delay = this.delayMillis;
        ((Handler) confirmSheetBinding.handler).postDelayed(runnable, delay);
    }
}

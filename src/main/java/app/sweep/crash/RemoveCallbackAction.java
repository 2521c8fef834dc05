/*
 * A Function1 callback that, when invoked, removes its CallbackTask from the CrashMonitor's
 * handler and uses its argument only for a cast.
 */
package app.sweep.crash;

import app.license.CallbackTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RemoveCallbackAction extends Lambda implements Function1 {
    public final CrashMonitor owner;
    public final CallbackTask task;

    public RemoveCallbackAction(CrashMonitor crashMonitor, CallbackTask callbackTask) {
        super(1);
        this.owner = crashMonitor;
        this.task = callbackTask;
    }

    // Removes the scheduled callback from the owner's handler.
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object cause) {
        // The argument must be a Throwable or null; any other value throws ClassCastException
        // before the callback is removed.
        cause = (Throwable) cause;
        this.owner.handler.removeCallbacks(this.task);
        return Unit.INSTANCE;
    }
}

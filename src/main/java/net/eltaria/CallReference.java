/*
 * Weak reference to a CallExecutor that also holds callStackTrace strongly after the executor is
 * cleared.
 */
package net.eltaria;

import java.lang.ref.WeakReference;

public final class CallReference extends WeakReference<CallExecutor> {
    public final Object callStackTrace;

    public CallReference(CallExecutor referent, Object callStackTrace) {
        super(referent);
        this.callStackTrace = callStackTrace;
    }
}

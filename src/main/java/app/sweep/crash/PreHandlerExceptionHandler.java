/*
 * A coroutine exception-handler element, registered under JobKey.KEY, that on API 26 and 27 only
 * passes an exception to the platform's uncaught-exception pre-handler, which it obtains by
 * reflection. The lookup of Thread.getUncaughtExceptionPreHandler runs once and caches its
 * outcome, a Method or null, in _preHandler. Until that lookup has happened, _preHandler holds
 * this object itself.
 */
package app.sweep.crash;

import android.os.Build;

import context.AbstractContextElement;
import context.ExceptionHandler;

import coroutines.JobKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class PreHandlerExceptionHandler extends AbstractContextElement implements ExceptionHandler {
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(JobKey.KEY);
        this._preHandler = this;
    }

    // On API 26-27, forwards the exception to the platform's uncaught-exception pre-handler.
    public final void handleUncaughtException(Throwable th) throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;
        if (26 <= sdk && sdk < 28) {
            Object cached = _preHandler;
            Thread.UncaughtExceptionHandler handler = null;
            Method method;
            if (cached != this) {
                method = (Method) cached;
            } else {
                try {
                    method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
                    // Only a public static method is kept, because it is invoked below with a null
                    // receiver.
                    if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                        method = null;
                    }
                } catch (Throwable lookupError) {
                    method = null;
                }
                // A failed lookup caches null as well, so later calls skip the reflection and
                // forward nothing. Concurrent first calls may each do the lookup and store the
                // same outcome.
                _preHandler = method;
            }
            Object preHandler;
            if (method != null) {
                preHandler = method.invoke(null, null);
            } else {
                preHandler = null;
            }
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                handler = (Thread.UncaughtExceptionHandler) preHandler;
            }
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}

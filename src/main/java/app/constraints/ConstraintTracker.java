/*
 * Base class for trackers that hold one current state value and notify listeners when it changes.
 * Subclasses define getInitialState, startTracking and stopTracking. setState is the one path for
 * new values: it is guarded by lock and posts the notification work through the executor's j
 * member.
 */
package app.constraints;

import android.content.Context;

import b5.h_2;

import java.util.LinkedHashSet;

public abstract class ConstraintTracker {

    public final k2.i taskExecutor;
    public final Context appContext;
    public final Object lock;
    public Object state;
    public final LinkedHashSet listeners;

    public ConstraintTracker(Context context, k2.i executor) {

        taskExecutor = executor;
        // Only the application context is kept, so a long-lived tracker does not hold on to the
        // Context it was given, such as an Activity.
        Context applicationContext = context.getApplicationContext();
        h_2.d(applicationContext, "context.applicationContext");
        appContext = applicationContext;
        lock = new Object();
        listeners = new LinkedHashSet();
    }


    public abstract Object getInitialState();
    public abstract void startTracking();
    public abstract void stopTracking();


    public final void setState(Object newState) {
        synchronized (lock) {
            Object prev = state;
            // Equal values are dropped: with state "A", setState("A") returns without posting,
            // while setState("B") stores the value and posts one task. A null previous state never
            // counts as equal.
            if (prev != null && prev.equals(newState)) return;
            state = newState;
            ((n2.a_2) taskExecutor.j).execute(new c2.f_2(n4.i.X(listeners), 5, this));
            return;
        }
    }
}

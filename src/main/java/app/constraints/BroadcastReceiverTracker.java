/*
 * Connects a ConstraintTracker to a broadcast receiver. startTracking registers the receiver field
 * on the application context, using the filter from getIntentFilter, and stopTracking unregisters
 * that same instance. Subclasses supply the filter and the onReceive handling. Both tracking
 * methods are final, and each first passes a message to s_2.d().a under
 * BroadcastReceiverConstraintTag.TAG.
 */
package app.constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.license.s_2;

import h.z_2;

public abstract class BroadcastReceiverTracker extends ConstraintTracker {
    /**
     * Kept as one final instance because unregisterReceiver only removes the exact object that was
     * registered.
     */
    public final z_2 receiver = new z_2(1, this);

    public BroadcastReceiverTracker(Context context, k2.i taskExecutor) {
        super(context, taskExecutor);
    }

    public abstract IntentFilter getIntentFilter();


    public abstract void onReceive(Intent intent);


    @Override // app.constraints.ConstraintTracker
    public final void startTracking() {
        s_2.d().a(BroadcastReceiverConstraintTag.TAG, getClass().getSimpleName().concat(": registering receiver"));
        IntentFilter filter = getIntentFilter();
        appContext.registerReceiver(receiver, filter);
    }


    @Override // app.constraints.ConstraintTracker
    public final void stopTracking() {
        s_2.d().a(BroadcastReceiverConstraintTag.TAG, getClass().getSimpleName().concat(": unregistering receiver"));
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // call must follow a matching startTracking.
        appContext.unregisterReceiver(receiver);
    }
}

/*
 * Wraps a TrackedState as a kind-0 TaggedWrapper and forwards position and settled-state events to
 * TrackedState's static notifiers with the wrapped tracker; onSlide stays a no-op.
 */
package app.ui2;

public class StateTrackingWrapper extends TaggedWrapper {
    public final TrackedState delegate;

    public StateTrackingWrapper(TrackedState tracker) {
        super(0, tracker);
        this.delegate = tracker;
    }

    @Override
    public final void onPositionChanged(int position) {
        TrackedState.notifyPositionChanged(this.delegate, position);
    }

    @Override
    public final void onStateSettled(int state) {
        TrackedState.notifyStateSettled(this.delegate, state);
    }
}

package app.ui2;

/**
 * A kind-0 wrapper on the tracker that forwards position and settle events to TrackedState.
 * onSlide stays a no-op.
 */
public class StateTrackingWrapper extends TaggedWrapper {
    public final TrackedState delegate;

    public StateTrackingWrapper(TrackedState tracker) {
        super(0, tracker);
        this.delegate = tracker;
    }

    @Override
    public final void onPositionChanged(int i3) {
        TrackedState.notifyPositionChanged(this.delegate, i3);
    }

    @Override
    public final void onStateSettled(int i3) {
        TrackedState.notifyStateSettled(this.delegate, i3);
    }
}

package views;

/** A view that reacts to taps; PressFeedbackListener (kind 1) keeps its recent-tap state. */
public abstract class TapTarget {
    public long lastTapTime;
    public boolean recentTap;

    public abstract void handleTap();
}

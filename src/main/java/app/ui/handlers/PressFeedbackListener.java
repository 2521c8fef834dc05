package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

import io.evlenex.sweep.R;
import app.main.MainContext;
import views.TapTarget;

public final class PressFeedbackListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public PressFeedbackListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                long duration = ((MainContext) target).activity.getResources().getInteger(R.integer.az_motion_fast);
                int actionMasked = motionEvent.getActionMasked();
                // DOWN shrinks the view to 97%. UP and CANCEL restore
                // it, and MOVE is ignored. Returning false leaves the event unconsumed, so clicks
                // still fire.
                if (actionMasked != MotionEvent.ACTION_DOWN) {
                    if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
                    }
                } else {
                    view.animate().scaleX(0.97f).scaleY(0.97f).setDuration(duration).start();
                }
                return false;
            default:
                TapTarget tapTarget = (TapTarget) target;
                // A negative elapsed time, after a clock change, also
                // clears the flag.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long elapsed = System.currentTimeMillis() - tapTarget.lastTapTime;
                    // only a tap within 300 ms of the previous one keeps the recent-tap flag
                    if (elapsed < 0L || elapsed > 300L) {
                        tapTarget.recentTap = false;
                    }
                    // handleTap sees the flag from the previous tap; it is set only afterwards.
                    // With taps at 1000 and 1250 ms, elapsed is 250, so the flag stays true.
                    tapTarget.handleTap();
                    tapTarget.recentTap = true;
                    tapTarget.lastTapTime = System.currentTimeMillis();
                }
                return false;
        }
    }
}

/*
 * Connects an ActionBarContextView or a FloatingActionButton to the v0_2 calls. b() raises the
 * suppressed flag and c() lowers it. a() acts only while the flag is down and only on a
 * context-view target, handing savedMode to ActionBarContextView.b. c() also passes a context-view
 * target to ActionBarContextView.a.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import m0.v0_2;

public final class ContextBarCallback implements v0_2 {
    public final View view;
    public boolean suppressed;
    /**
     * Neither constructor gives this a nonzero value, so a() passes 0 unless this public field is
     * written elsewhere.
     */
    public int savedMode;

    public ContextBarCallback(ActionBarContextView target) {
        this.view = target;
        this.suppressed = false;
    }

    public ContextBarCallback(FloatingActionButton target) {
        this.suppressed = false;
        this.savedMode = 0;
        this.view = target;
    }

    @Override
    public void a() {
        // Between a b() and the next c(), and for a button target, a() changes nothing.
        if (suppressed || !(view instanceof ActionBarContextView)) return;
        ActionBarContextView target = (ActionBarContextView) view;
        target.l = null;
        ActionBarContextView.b(target, savedMode);
    }

    @Override
    public void b() {
        suppressed = true;
    }

    @Override
    public void c() {
        // ActionBarContextView.a runs before the flag is cleared, so a() stays suppressed until
        // that call has returned.
        if (view instanceof ActionBarContextView) ActionBarContextView.a((ActionBarContextView) view);
        suppressed = false;
    }
}

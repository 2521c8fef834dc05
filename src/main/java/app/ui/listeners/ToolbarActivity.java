/*
 * Base activity that closes itself when t() is called and can install a MaterialToolbar as its
 * action bar. When the delegate's p is an Activity, setupToolbar rejects a window-decor bar,
 * releases any earlier bar and stores a new g0_2 built on the toolbar and the title. It then calls
 * M(true) and N() on whatever l() returns and sets the title through f_2.z.
 */
package app.ui.listeners;

import android.app.Activity;

import com.google.android.material.appbar.MaterialToolbar;

import app.work.f_2;

import h.g0_2;
import h.l0_2;
import h.x_2;

import y4.g_2;

public abstract class ToolbarActivity extends h.i {
    @Override
    public final boolean t() {
        finish();
        return true;
    }

    public final void setupToolbar(MaterialToolbar toolbar, CharSequence title) {
        g_2.e(title, "title");
        x_2 delegate = (x_2) k();
        // Replacement happens only for an Activity, but the steps after this block run in either
        // case.
        if (delegate.p instanceof Activity) {
            delegate.B();
            f_2 actionBar = delegate.u;
            if (actionBar instanceof l0_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.v = null;
            if (actionBar != null) {
                actionBar.B();
            }
            // The old bar is released with B() and cleared before the new one is stored, so only
            // the new bar is kept.
            delegate.u = null;
            Object obj = delegate.p;
            g0_2 toolbarActionBar = new g0_2(toolbar, obj instanceof Activity ? ((Activity) obj).getTitle() : delegate.w, delegate.s);
            delegate.u = toolbarActionBar;
            delegate.s.h = toolbarActionBar.e;
            toolbar.setBackInvokedCallbackEnabled(true);
            delegate.b();
        }
        f_2 l = l();
        // l() may return null, so each call on its result is guarded.
        if (l != null) {
            l.M(true);
        }
        f_2 l2 = l();
        if (l2 != null) {
            l2.N();
        }
        f_2.z(toolbar, title);
    }
}

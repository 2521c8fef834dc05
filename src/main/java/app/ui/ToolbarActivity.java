package app.ui;

import android.app.Activity;

import b5.h_2;

import com.google.android.material.appbar.MaterialToolbar;

import f0.e_2;

import h.c0_2;
import h.j_2;
import h.l0_2;
import h.q0_2;

// Activities whose action bar is a MaterialToolbar from their own layout.
public abstract class ToolbarActivity extends j_2 {

    // Up navigation closes the activity.
    @Override
    public final boolean t() {
        finish();
        return true;
    }

    public final void setupToolbar(MaterialToolbar toolbar, CharSequence title) {
        h_2.e(title, "title");
        // Installs the toolbar as the support action bar.
        c0_2 delegate = (c0_2) k();
        // Runs only when the delegate's host is an Activity. Otherwise only the up button and
        // title below are applied.
        if (delegate.p instanceof Activity) {
            delegate.B();
            e_2 actionBar = delegate.u;
            // A window-decor action bar cannot coexist with a toolbar, so the theme must turn
            // windowActionBar off.
            if (actionBar instanceof q0_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.v = null;
            // The previous action bar is released before the toolbar bar replaces it.
            if (actionBar != null) {
                actionBar.K();
            }
            delegate.u = null;
            Object host = delegate.p;
            l0_2 toolbarActionBar = new l0_2(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.w, delegate.s);
            delegate.u = toolbarActionBar;
            delegate.s.h = toolbarActionBar.h;
            toolbar.setBackInvokedCallbackEnabled(true);
            delegate.b();
        }
        // Each lookup is re-read and null-checked, because no action bar may be installed.
        e_2 supportActionBar = l();
        if (supportActionBar != null) {
            supportActionBar.b0(true);
        }
        e_2 supportActionBar2 = l();
        if (supportActionBar2 != null) {
            supportActionBar2.g0(title);
        }
    }
}

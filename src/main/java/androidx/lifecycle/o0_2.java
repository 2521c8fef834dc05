/*
 * A Runnable with two modes set by its constructor. Mode 0 passes the stored event to the
 * registry's d once, then sets h so later runs return at once. Mode 1 checks the behaviour's a:
 * while it is non-null and its g() returns true, the runnable reposts itself for the next
 * animation frame. Otherwise, if h, the dismiss flag from the constructor, is set, the view goes
 * to the behaviour's non-null listener b.
 */
package androidx.lifecycle;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class o0_2 implements Runnable {
    public final int g;
    public boolean h;
    public final Object i;
    public final Object j;

    public o0_2(u_2 registry, k_2 event) {
        this.g = 0;
        this.i = registry;
        this.j = event;
    }

    public o0_2(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.g = 1;
        this.j = behavior;
        this.i = view;
        this.h = dismiss;
    }

    @Override
    public final void run() {
        int mode = this.g;
        Object argument = this.j;
        Object target = this.i;
        switch(mode) {
            case 0: {
                if(this.h) {
                    return;
                }

                ((u_2)target).d(((k_2)argument));
                this.h = true;
                return;
            }
            default: {
                View view = (View)target;
                SwipeDismissBehavior behavior = (SwipeDismissBehavior)argument;
                y0.d_2 dragHelper = behavior.a;
                if(dragHelper != null && dragHelper.g()) {
                    WeakHashMap viewMap = p0.m0_2.a;
                    // Reposting this same runnable repeats the check every frame until g() returns
                    // false.
                    view.postOnAnimation(this);
                }
                else if(this.h) {
                    o3.e_2 listener = behavior.b;
                    if(listener != null) {
                        listener.a(view);
                    }
                }

                return;
            }
        }
    }
}

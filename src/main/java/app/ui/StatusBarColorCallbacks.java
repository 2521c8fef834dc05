/*
 * Lifecycle callbacks that, right after each activity's onCreate, give its content view a
 * background painting the status-bar color as a top band and the navigation-bar color as a bottom
 * band. The band heights are left to an InsetsListener that receives the same drawable and is
 * attached to the content view. The other callbacks do nothing beyond the h_2.e call on their
 * arguments.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import b5.h_2;

import common.InsetsListener;

import io.evlenex.sweep.R;

import java.util.WeakHashMap;

import p0.b0_2;
import p0.m0_2;

public final class StatusBarColorCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * One shared instance; the class keeps no state, so it can serve every activity.
     */
    public static final StatusBarColorCallbacks INSTANCE = new StatusBarColorCallbacks();

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        h_2.e(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        h_2.e(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        h_2.e(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPostCreated(Activity activity, Bundle bundle) {
        h_2.e(activity, "activity");
        // Post-created runs after onCreate has set the layout, so the content frame is in place.
        View content = activity.findViewById(android.R.id.content);
        // Context.getColor resolves against the activity's theme and current configuration, so
        // configuration-specific color resources apply.
        int statusBarColor = activity.getColor(R.color.az_status_bar);
        int navBarColor = activity.getColor(R.color.az_nav_bar);
        DualColorBarDrawable background = new DualColorBarDrawable(statusBarColor, navBarColor);
        // Replaces any background the content view already had.
        content.setBackground(background);
        InsetsListener listener = new InsetsListener(background);
        WeakHashMap weakHashMap = m0_2.a;
        b0_2.u(content, listener);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        h_2.e(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        h_2.e(activity, "activity");
        h_2.e(bundle, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        h_2.e(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        h_2.e(activity, "activity");
    }
}

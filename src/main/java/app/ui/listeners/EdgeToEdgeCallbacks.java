package app.ui.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import io.evlenex.sweep.R;

import java.util.WeakHashMap;

import m0.c0_2;
import m0.o0_2;

import y4.g_2;

/**
 * Only onActivityPostCreated does more than call g_2.e. One shared instance serves every activity.
 */
public final class EdgeToEdgeCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final EdgeToEdgeCallbacks INSTANCE = new EdgeToEdgeCallbacks();

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        g_2.e(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        g_2.e(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        g_2.e(activity, "activity");
    }

    /**
     * Runs after onCreate, so the content view already exists. Each activity gets its own drawable
     * and inset listener.
     */
    @Override
    public final void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        g_2.e(activity, "activity");
        View navHost = activity.findViewById(android.R.id.content);

        InsetBarDrawable insetBar = new InsetBarDrawable(
                activity.getColor(R.color.az_status_bar),
                activity.getColor(R.color.az_nav_bar));

        // The drawable replaces any background on android.R.id.content. The listener then sets the
        // bar heights and the padding on that same view.
        navHost.setBackground(insetBar);

        HostListener hostListener = new HostListener(insetBar);

        WeakHashMap weakHashMap = o0_2.a;
        c0_2.u(navHost, hostListener);

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        g_2.e(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        g_2.e(activity, "activity");
        g_2.e(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        g_2.e(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        g_2.e(activity, "activity");
    }
}

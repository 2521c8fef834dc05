/*
 * Gives each activity whose lifecycle reaches it an edge-to-edge layout. Once the activity is
 * created, its content view gets an InsetBarDrawable in the status-bar and nav-bar colors as its
 * background. It also gets a HostListener that wraps that same drawable as its window-insets
 * listener. Each insets pass then pads the content and resizes the drawable's two bars. The other
 * callbacks only reject a null activity or bundle.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import io.evlenex.sweep.R;

import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only onActivityPostCreated does more than check its arguments. One shared instance serves every activity.
 */
public final class EdgeToEdgeCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds no state, so one instance can serve every activity.
     */
    public static final EdgeToEdgeCallbacks INSTANCE = new EdgeToEdgeCallbacks();

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // This runs after onCreate, so the content frame set up there is already present.
        View content = activity.findViewById(android.R.id.content);

        InsetBarDrawable insetBar = new InsetBarDrawable(
                activity.getColor(R.color.az_status_bar),
                activity.getColor(R.color.az_nav_bar));

        // Both bar heights start at 0, so the drawable paints nothing until the first insets
        // arrive.
        content.setBackground(insetBar);

        HostListener insetsListener = new HostListener(insetBar);

        // Each activity gets its own drawable and listener, and the listener writes its heights
        // only into this drawable.
        ViewCompat.setOnApplyWindowInsetsListener(content, insetsListener);

    }

    @Override
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}

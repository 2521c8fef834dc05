/*
 * Handles a switch change for one filter on a filter group screen and returns whether the change
 * is accepted. For an enabled filter, the on/off state is saved to the private "filters"
 * preferences and the screen's coroutine is launched on the activity's lifecycle scope. A disabled
 * filter instead goes through a license check, with a callback that launches the same coroutine,
 * and the toggle is reported as not accepted.
 */
package app.traffic.ui;

import android.content.Context;

import androidx.lifecycle.LifecycleOwnerKt;

import app.license.CharMatchers;
import app.dns.status.FilterInfo;
import app.ui.support.SupportCoroutine;

import io.evlenex.sweep.ui.protection.FilterGroupActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class FilterToggleListener implements Function1 {
    /**
     * Fixed at construction; it decides which branch runs, not the switch's new value.
     */
    public final boolean enabled;
    public final FilterGroupActivity activity;
    public final FilterInfo filter;

    public FilterToggleListener(boolean z, FilterGroupActivity activity, FilterInfo filter) {
        this.enabled = z;
        this.activity = activity;
        this.filter = filter;
    }

    @Override
    public final Object invoke(Object checked) {
        // The argument must be a Boolean; any other type throws ClassCastException.
        boolean isChecked = ((Boolean) checked).booleanValue();
        boolean accepted = false;
        if (!this.enabled) {
            // A disabled filter asks for confirmation instead of switching
            String str = this.filter.name;
            FilterGroupActivity filterGroupActivity = this.activity;
            // Once licensed, the filters are reloaded and the group is shown again.
            Function0 activityCallback = () -> {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(filterGroupActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportCoroutine(filterGroupActivity, null, 8));
                return Unit.INSTANCE;
            };
            Intrinsics.checkNotNullParameter(filterGroupActivity, "activity");
            // Nothing is written in this branch; the outcome is left to the callback.
            CharMatchers.ensureLicense(filterGroupActivity, str, activityCallback);
        } else {
            FilterGroupActivity filterGroupActivity2 = this.activity;
            String id = this.filter.id;
            Intrinsics.checkNotNullParameter(filterGroupActivity2, "context");
            Intrinsics.checkNotNullParameter(id, "filterId");
            // The key is the filter id with a prefix, so id "ads" gives "filter_on_ads"; apply()
            // updates the in-memory preferences at once and writes to disk later, so the coroutine
            // launched next already sees the value.
            filterGroupActivity2.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("filter_on_".concat(id), isChecked).apply();
            // lifecycleScope cancels this coroutine when the activity is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(filterGroupActivity2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportCoroutine(filterGroupActivity2, null, 8));
            accepted = true;
        }
        // True only on the enabled path, after the preference has been written.
        return Boolean.valueOf(accepted);
    }
}

package app.traffic.ui;

import androidx.lifecycle.k0;

import callback.ActivityCallback;
import coroutine.Coroutines;
import functional.Consumer;
import app.license.CharMatchers;
import app.dns.status.FilterInfo;
import app.ui.support.SupportCoroutine;

import io.evlenex.sweep.ui.protection.FilterGroupActivity;

/**
 * enabled is fixed at construction; the switch value passed in does not change which branch runs.
 */
public final class FilterToggleListener implements Consumer {
    public final boolean enabled;
    public final FilterGroupActivity activity;
    public final FilterInfo filter;

    public FilterToggleListener(boolean z, FilterGroupActivity filterGroupActivity, FilterInfo filterInfo) {
        this.enabled = z;
        this.activity = filterGroupActivity;
        this.filter = filterInfo;
    }

    /**
     * Returns whether the switch change is accepted: false while confirmation is shown, true once
     * the new state is stored.
     */
    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        int state = FilterGroupActivity.STABLE;
        boolean z = false;
        if (!this.enabled) {
            // A disabled filter asks for confirmation instead of switching
            String str = this.filter.name;
            FilterGroupActivity filterGroupActivity = this.activity;
            ActivityCallback activityCallback = new ActivityCallback(5, filterGroupActivity);
            b5.h_2.e(filterGroupActivity, "activity");
            // Nothing is written in this branch; the outcome is left to the ActivityCallback.
            CharMatchers.showConfirm(filterGroupActivity, str, activityCallback);
        } else {
            FilterGroupActivity filterGroupActivity2 = this.activity;
            String id = this.filter.id;
            b5.h_2.e(filterGroupActivity2, "context");
            b5.h_2.e(id, "filterId");
            // The key is "filter_on_" plus the filter id, e.g. "filter_on_ads" for id "ads".
            filterGroupActivity2.getSharedPreferences("filters", 0).edit().putBoolean("filter_on_".concat(id), booleanValue).apply();
            // Launched after the write. apply() has already updated the in-memory preferences, so
            // code reading them there sees the new value.
            Coroutines.launch(k0.e(filterGroupActivity2), null, new SupportCoroutine(filterGroupActivity2, null, 8), 3);
            z = true;
        }
        return Boolean.valueOf(z);
    }
}

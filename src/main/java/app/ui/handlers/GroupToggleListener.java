/*
 * Handles the toggling of a filter group's switch and returns whether the change was applied. When
 * built with enabled true, nothing is saved. Instead a license check runs for groupId, with a
 * follow-up action on the group, and false is returned. Otherwise the checked state is stored in
 * the filters preferences, the filters are reloaded, and true is returned.
 */
package app.ui.handlers;

import android.content.Context;

import app.dns.status.FilterGroup;
import app.license.CharMatchers;
import app.main.MainContext;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GroupToggleListener implements Function1 {
    public final boolean enabled;
    public final MainContext activityRef;
    public final String groupId;
    public final FilterGroup group;
    public GroupToggleListener(boolean enabled, MainContext activityRef, String groupId, FilterGroup group) {
        this.enabled = enabled;
        this.activityRef = activityRef;
        this.groupId = groupId;
        this.group = group;
    }

    @Override
    public final Object invoke(Object isChecked) {
        boolean checked = ((Boolean) isChecked).booleanValue();
        boolean enabled = this.enabled;
        MainContext ref = this.activityRef;
        FilterGroup group = this.group;
        if (enabled) {
            MainActivity activity = (MainActivity) ref.activity;
            // The follow-up action of kind 1 gets the same context and group, so it can act on
            // them once the license check allows it.
            CharMatchers.ensureLicense(activity, this.groupId, new GroupActionCallable(ref, group, 1));
            return false;
        }
        Context context = ref.activity;
        String id = group.id;
        Intrinsics.checkNotNullParameter(id, "groupId");
        // The key is group_on_ plus the group id, so the id ads gives group_on_ads. Apply updates
        // the in-memory preferences at once, so the reload on the next line already reads the new
        // value.
        context.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean("group_on_".concat(id), checked).apply();
        ref.activity.reloadFilters();
        return true;
    }
}

package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import app.dns.status.FilterGroup;
import io.evlenex.sweep.ui.protection.FilterGroupActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.main.MainContext;

// Opens a filter group (mode 0) or switches the group on and refreshes the filters
public final class GroupActionCallable implements Function0 {

    public final int mode;
    public final MainContext host;
    public final FilterGroup group;

    public GroupActionCallable(MainContext host, FilterGroup group, int mode) {
        this.mode = mode;
        this.host = host;
        this.group = group;
    }

    @Override
    public final Object invoke() {
        // Mode 0 opens the group screen with the group id in the "group" extra. Any other mode
        // turns the group on.
        switch (mode) {
            case 0:
                Context context = host.activity;
                String groupId = group.id;
                Intent intent = new Intent(context, FilterGroupActivity.class);
                intent.putExtra("group", groupId);
                context.startActivity(intent);
                return Unit.INSTANCE;
            default:
                Context activity = host.activity;
                // For example, group id "ads" gives the key "group_on_ads".
                String key = "group_on_".concat(group.id);
                // apply() updates the in-memory preferences at once, so reloadFilters below
                // already sees the group as on.
                activity.getSharedPreferences("filters", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
                host.activity.reloadFilters();
                // Function0 must return a value, so both branches return Unit.
                return Unit.INSTANCE;
        }
    }
}

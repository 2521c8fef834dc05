/*
 * Turns a filter-group id into a display label by looking up, at run time, a string resource named
 * group_ followed by the id. When no such string exists, the caller's fallback is returned.
 * groupOrder holds the four known ids in the order MultiComparator kind 0 sorts by.
 */
package app.ui.listeners;

import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class GroupLabels {
    public static final List groupOrder = CollectionsKt.listOf(new String[]{"ads", "regional", "trackers", "security"});

    public static String getGroupLabel(Context context, String groupId, String fallback) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        int identifier = context.getResources().getIdentifier("group_".concat(groupId), "string", context.getPackageName());
        // getIdentifier returns 0 when no string of that name exists, so an id without a matching
        // resource gets fallback.
        if (identifier != 0) {
            String label = context.getString(identifier);
            Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
            return label;
        }
        return fallback;
    }
}

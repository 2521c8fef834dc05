/*
 * Defines the fixed order of domain-filter groups and resolves a display label for a group id from
 * a string resource found by name.
 */
package app.ui;

import android.content.Context;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class DomainGroups {

    /**
     * A group's position here is its sort rank in OrderingComparator kind 0; ids not listed rank
     * after all four.
     */
    public static final List GROUP_IDS = CollectionsKt.listOf(new String[]{"ads", "regional", "trackers", "security"});

    // Looks up the "group_<id>" string resource, or returns the fallback when there is none.
    public static String getGroupLabel(Context context, String groupId, String fallback) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        // The name is built at run time, so for "ads" a resource named group_ads must exist;
        // getIdentifier returns 0 otherwise.
        int identifier = context.getResources().getIdentifier("group_".concat(groupId), "string", context.getPackageName());
        if (identifier != 0) {
            String string = context.getString(identifier);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }
        return fallback;
    }
}

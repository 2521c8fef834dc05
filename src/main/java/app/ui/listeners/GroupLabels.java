package app.ui.listeners;

import android.content.Context;

import java.util.List;

import k4.j_2;

import y4.g_2;

public abstract class GroupLabels {
    public static final List groupOrder = j_2.V(new String[]{"ads", "regional", "trackers", "security"});

    public static String getGroupLabel(Context context, String groupId, String fallback) {
        g_2.e(groupId, "groupId");
        g_2.e(fallback, "fallback");
        // For id "ads" this looks up the string "group_ads". getIdentifier returns 0 when there is
        // no such resource, and then fallback is returned.
        int identifier = context.getResources().getIdentifier("group_".concat(groupId), "string", context.getPackageName());
        if (identifier != 0) {
            String label = context.getString(identifier);
            g_2.d(label, "getString(...)");
            return label;
        }
        return fallback;
    }
}

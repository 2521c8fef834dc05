package app.traffic.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import io.evlenex.sweep.ui.protection.AppsActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Both kinds behave the same: they map an AppInfo to its traffic total, keyed by package name.
 */
public final class TrafficLookup implements Function1 {
    public final int kind;
    public final HashMap traffic;

    public TrafficLookup(HashMap hashMap, int i) {
        this.kind = i;
        this.traffic = hashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        HashMap hashMap = this.traffic;
        AppInfo appInfo = (AppInfo) obj;
        switch (i) {
            case 0:
                List list = AppsActivity.sortOptionLabels;
                Intrinsics.checkNotNullParameter(appInfo, "a");
                Long l = (Long) hashMap.get(appInfo.packageName);
                // A package missing from the map yields 0, never null.
                return Long.valueOf(l != null ? l.longValue() : 0L);
            default:
                List list2 = AppsActivity.sortOptionLabels;
                Intrinsics.checkNotNullParameter(appInfo, "a");
                Long l2 = (Long) hashMap.get(appInfo.packageName);
                return Long.valueOf(l2 != null ? l2.longValue() : 0L);
        }
    }
}

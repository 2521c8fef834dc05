/*
 * Function1 that maps an AppInfo to its traffic total from a map keyed by package name; a package
 * with no entry yields 0, and both kinds perform this same lookup.
 */
package app.traffic.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class TrafficLookup implements Function1 {
    public final int kind;
    public final HashMap traffic;

    public TrafficLookup(HashMap traffic, int kind) {
        this.kind = kind;
        this.traffic = traffic;
    }

    @Override
    public final Object invoke(Object app) {
        int kind = this.kind;
        HashMap traffic = this.traffic;
        // A non-AppInfo argument throws ClassCastException, and a null one fails the null check
        // below.
        AppInfo appInfo = (AppInfo) app;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(appInfo, "a");
                Long total = (Long) traffic.get(appInfo.packageName);
                // For example, a map holding only "x" → 500 returns 500 for package x and 0 for
                // any other package.
                return Long.valueOf(total != null ? total.longValue() : 0L);
            default:
                Intrinsics.checkNotNullParameter(appInfo, "a");
                Long total2 = (Long) traffic.get(appInfo.packageName);
                return Long.valueOf(total2 != null ? total2.longValue() : 0L);
        }
    }
}

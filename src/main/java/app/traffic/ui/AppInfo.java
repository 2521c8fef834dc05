/*
 * Immutable value that pairs a package name with a display label; equality, hashing and text are
 * all built from both fields, so two entries match only when both the package and the label are
 * equal.
 */
package app.traffic.ui;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
    public final String packageName;
    public final String label;

    public AppInfo(String packageName, String label) {
        // The label must be non-null: a null label throws here, before any field is set.
        Intrinsics.checkNotNullParameter(label, "label");
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        if (!Intrinsics.areEqual(this.packageName, appInfo.packageName) || !Intrinsics.areEqual(this.label, appInfo.label)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The package hash is weighted by 31 and the label hash is added; for example, package "a"
        // (97) and label "b" (98) give 97*31+98 = 3105.
        return this.label.hashCode() + (this.packageName.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "App(packageName=" + this.packageName + ", label=" + this.label + ")";
    }
}

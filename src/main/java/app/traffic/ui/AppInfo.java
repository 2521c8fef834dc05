package app.traffic.ui;

/**
 * Value type; two entries are equal only when package name and label both match.
 */
public final class AppInfo {
    public final String packageName;
    public final String label;

    public AppInfo(String packageName, String label) {
        // hashCode dereferences both fields, so neither may be null.
        b5.h_2.e(label, "label");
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
        if (!b5.h_2.a(this.packageName, appInfo.packageName) || !b5.h_2.a(this.label, appInfo.label)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.label.hashCode() + (this.packageName.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "App(packageName=" + this.packageName + ", label=" + this.label + ")";
    }
}

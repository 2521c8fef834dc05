package app.traffic.ui;

import io.evlenex.sweep.ui.protection.UnknownAppsActivity;

public final class UnknownAppsRefresher implements Runnable {
    public final int mode;
    public final UnknownAppsActivity activity;

    public UnknownAppsRefresher(UnknownAppsActivity unknownAppsActivity, int i) {
        this.mode = i;
        this.activity = unknownAppsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        final UnknownAppsActivity unknownAppsActivity = this.activity;
        // Both modes end in refreshAppList(); the mode only picks which branch runs.
        switch (i) {
            case 0:
                int marker = UnknownAppsActivity.DEFAULT_FLAGS;
                unknownAppsActivity.refreshAppList();
                return;
            default:
                int otherMarker = UnknownAppsActivity.DEFAULT_FLAGS;
                unknownAppsActivity.refreshAppList();
                return;
        }
    }
}

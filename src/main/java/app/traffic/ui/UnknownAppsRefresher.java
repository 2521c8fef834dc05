/*
 * Runnable that calls refreshAppList on the activity it was built with each time it runs, whatever
 * the mode.
 */
package app.traffic.ui;

import io.evlenex.sweep.ui.protection.UnknownAppsActivity;

public final class UnknownAppsRefresher implements Runnable {
    /**
     * Zero takes the first case; every other value takes the default case.
     */
    public final int mode;
    public final UnknownAppsActivity activity;

    /**
     * Keeps a reference to the activity until run is called.
     */
    public UnknownAppsRefresher(UnknownAppsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        final UnknownAppsActivity unknownAppsActivity = this.activity;
        // Both modes end in refreshAppList(); the mode only picks which branch runs.
        switch (mode) {
            case 0:
                unknownAppsActivity.refreshAppList();
                return;
            default:
                unknownAppsActivity.refreshAppList();
                return;
        }
    }
}

/*
 * A Runnable that asks a given UnknownAppsActivity to rebuild its app list each time it runs.
 */
package app.traffic;

import io.evlenex.sweep.ui.protection.UnknownAppsActivity;

/** Refreshes the unknown-apps list; both variants do the same. */
public final class UnknownAppsRefresher implements Runnable {
    public final int kind;
    public final UnknownAppsActivity activity;

    public UnknownAppsRefresher(UnknownAppsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        UnknownAppsActivity unknownAppsActivity = this.activity;
        // kind only selects a branch, and both branches call refreshAppList, so every kind gives
        // the same result.
        switch (kind) {
            case 0: {
                int flags = UnknownAppsActivity.NO_FLAGS;
                unknownAppsActivity.refreshAppList();
                return;
            }
            default: {
                int flags = UnknownAppsActivity.NO_FLAGS;
                unknownAppsActivity.refreshAppList();
                return;
            }
        }
    }
}

/*
 * Handles two buttons on the activity log page. Kind 0 turns logging on in the shared LogState and
 * refreshes the log, and any other kind asks the activity to start.
 */
package app.ui.handlers;

import android.view.View;

import activitylog.ActivityLogController;
import app.filter.LogState;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final ActivityLogController page;

    public ToggleClickListener(ActivityLogController page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        ActivityLogController logPage = this.page;
        switch (kind) {
            case 0:
                // Logging is enabled before the refresh, so the refresh sees it switched on.
                LogState.INSTANCE.setLogEnabled(true);
                logPage.activity.refreshLog();
                return;
            default:
                logPage.activity.requestStart();
                return;
        }
    }
}

package app.traffic.ui;

import android.content.DialogInterface;

import io.evlenex.sweep.ui.protection.AppsActivity;

import java.util.List;

import app.filter.TrafficStats;

/**
 * kind 0 clears the stored traffic and refreshes the list. Any other kind stores the chosen sort
 * order.
 */
public final class SortDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppsActivity activity;

    public SortDialogClickListener(AppsActivity appsActivity, int i) {
        this.kind = i;
        this.activity = appsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                AppsActivity appsActivity = this.activity;
                List list = AppsActivity.sortOptionLabels;
                TrafficStats.instance.clearTraffic(null);
                // Refreshes only after the clear, so the list is rebuilt from the cleared data.
                appsActivity.refreshAppList();
                return;
            default:
                AppsActivity appsActivity2 = this.activity;
                List list2 = AppsActivity.sortOptionLabels;
                // The clicked item index is stored as the sort order
                appsActivity2.getSharedPreferences("traffic_scope", 0).edit().putInt("app.management.activity.sort.factor", i).apply();
                // The dialog's item order must match the sort codes read back from this key.
                // Reordering the items changes what stored values mean.
                dialogInterface.dismiss();
                appsActivity2.refreshAppList();
                return;
        }
    }
}

/*
 * Dialog click handler for the apps screen; kind 0 calls the traffic clear and reloads the list,
 * and any other kind saves the chosen sort order, closes the dialog and reloads the list.
 */
package app.traffic.ui;

import android.content.DialogInterface;

import io.evlenex.sweep.ui.protection.AppsActivity;

import app.filter.TrafficStats;

public final class SortDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppsActivity activity;

    public SortDialogClickListener(AppsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                AppsActivity appsActivity = this.activity;
                TrafficStats.instance.clearTraffic(null);
                // The refresh runs after the clear call so the list reflects it.
                appsActivity.refreshAppList();
                return;
            default:
                AppsActivity appsActivity2 = this.activity;
                // The clicked item index is stored as the sort order
                appsActivity2.getSharedPreferences("traffic_scope", 0).edit().putInt("app.management.activity.sort.factor", which).apply();
                dialogInterface.dismiss();
                // The refresh runs after the write, and apply() has already updated the in-memory
                // value, so the list reads the new order.
                appsActivity2.refreshAppList();
                return;
        }
    }
}

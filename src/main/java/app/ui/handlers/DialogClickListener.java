/*
 * Handles clicks from dialogs, picking its behaviour from kind and casting target to the type that
 * kind expects. Kind 0 applies a chosen log filter. Kind 1 starts the VPN service once consent
 * exists. Kind 2 starts an update download when update info is cached. Any other kind clears one
 * app's traffic record. A target of the wrong type for its kind fails with ClassCastException at
 * click time.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import activitylog.ActivityLogController;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.filter.TrafficStats;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppDetailActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import app.ui.support.SupportCoroutine;
import update.HttpResponseHolder;
import app.sweep.work.SweepUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; only 0, 1 and 2 have their own case, and every other value
     * falls to the traffic-clearing default.
     */
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ActivityLogController logPage = (ActivityLogController) this.target;
                // which is the index of the tapped list item. It is stored and the dialog
                // dismissed before reload, so the reload uses the new filter.
                logPage.filterIndex = which;
                dialogInterface.dismiss();
                logPage.reload();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                Intent consentIntent = VpnService.prepare(mainActivity);
                // VPN consent is still needed before the service may start
                if (consentIntent != null) {
                    mainActivity.vpnPermissionLauncher.launch(consentIntent);
                    return;
                }
                // Reached only when prepare returned null, meaning consent already exists; the
                // START action is delivered as a foreground service start.
                ContextCompat.startForegroundService(mainActivity, new Intent(mainActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.START"));
                // From API 33 posting notifications needs a runtime permission, so it is requested
                // after the start; older versions make no request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mainActivity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    return;
                }
                return;
            case 2:
                SettingsPanel settingsPanel = (SettingsPanel) this.target;
                HttpResponseHolder updateInfo = SweepUtils.cachedUpdateInfo;
                // Without cached update info the click does nothing.
                if (updateInfo != null) {
                    // The downloading text is set and the panel repopulated before the coroutine
                    // starts. The coroutine runs in the activity's lifecycle scope and is
                    // cancelled with it.
                    settingsPanel.items = ((MainActivity) settingsPanel.host).getString(R.string.app_update_downloading);
                    settingsPanel.populateSettings();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((MainActivity) settingsPanel.host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportCoroutine(settingsPanel, updateInfo, null, 6));
                    return;
                }
                return;
            default:
                AppDetailActivity appDetailActivity = (AppDetailActivity) this.target;
                TrafficStats trafficStats = TrafficStats.instance;
                String pkg = appDetailActivity.pkg;
                // Clears the stored traffic for this app's package, then refresh redraws the
                // screen so the cleared values show.
                trafficStats.clearTraffic(pkg);
                appDetailActivity.refresh();
                return;
        }
    }
}

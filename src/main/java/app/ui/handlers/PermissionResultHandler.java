/*
 * Activity-result callback for the main activity. Kind 0 handles the result that comes before
 * starting the VPN service: on success it starts the service in the foreground with the start
 * action, then asks for the notification permission. Any other kind only asks for the notification
 * permission on success.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

/**
 * Both kinds act only on RESULT_OK. Any other result code is ignored.
 */
public final class PermissionResultHandler implements ActivityResultCallback {
    public final MainActivity activity;
    public final int kind;

    public PermissionResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                MainActivity activity = this.activity;
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    // ContextCompat uses startForegroundService on Android 8 and later and plain
                    // startService on older versions.
                    ContextCompat.startForegroundService(activity, new Intent(activity, SweepVpnService.class).setAction("io.evlenex.sweep.action.START"));
                    // POST_NOTIFICATIONS is a runtime permission only from API 33, TIRAMISU, so
                    // older versions skip the request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    }
                }
                break;
            default:
                if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
                    MainActivity activity2 = this.activity;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The answer goes to the launcher's own callback, which takes no action on
                        // it.
                        activity2.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                    }
                }
                break;
        }
    }
}

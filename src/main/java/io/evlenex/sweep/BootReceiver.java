/*
 * Restarts the VPN service when the device finishes booting or the app is updated, based on flags
 * in the "vpn" preferences. A labeled block decides whether to start. If so, the service is
 * started in the foreground with the START action while VPN permission is still held; otherwise a
 * "revoked" flag is stored instead.
 */
package io.evlenex.sweep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import io.evlenex.sweep.vpn.SweepVpnService;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

public final class BootReceiver extends BroadcastReceiver {
   @Override
   public final void onReceive(Context context, Intent intent) {
      boolean shouldStart;
      decide: {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(intent, "intent");
         String action = intent.getAction();
         // The VPN counts as off unless "enabled" was saved as true, while start on boot defaults
         // to allowed when never saved.
         shouldStart = context.getSharedPreferences("vpn", 0).getBoolean("enabled", false);
         boolean startOnBoot = context.getSharedPreferences("vpn", 0).getBoolean("start_on_boot", true);
         boolean bootCompleted = Intrinsics.areEqual(action, "android.intent.action.BOOT_COMPLETED");
         // After boot the VPN only comes back if it was on and starting on boot is allowed;
         // after an app update it comes back whenever it was on.
         if (bootCompleted) {
            if (shouldStart && startOnBoot) {
               shouldStart = true;
               break decide;
            }
         } else if (Intrinsics.areEqual(action, "android.intent.action.MY_PACKAGE_REPLACED")) {
            break decide;
         }

         // Reached for any other action, and for boot when either flag is false.
         shouldStart = false;
      }

      if (shouldStart) {
         // prepare returns null only when VPN consent is already granted; a non-null result means
         // the service is not started and the flag below is written instead.
         if (VpnService.prepare(context) == null) {
            ContextCompat.startForegroundService(context, (new Intent(context, SweepVpnService.class)).setAction("io.evlenex.sweep.action.START"));
         } else {
            context.getSharedPreferences("vpn", 0).edit().putBoolean("revoked", true).apply();
         }
      }

   }
}

package io.evlenex.sweep.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.core.content.ContextCompat;

import app.device.DeviceInfo;

/**
 * Automation: with "vpn/automation_enabled" on, an intent with action
 * io.evlenex.sweep.action.START or STOP and the device's automation code in the extra "code"
 * starts or stops protection. Otherwise nothing happens.
 */
public final class AutomationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getSharedPreferences("vpn", 0).getBoolean("automation_enabled", false)
                || !DeviceInfo.automationCode(context).equals(intent.getStringExtra("code"))) {
            return;
        }
        String action = intent.getAction();
        Intent service = new Intent(context, SweepVpnService.class).setAction(action);
        if ("io.evlenex.sweep.action.START".equals(action)) {
            // Starting needs the VPN consent that the app already holds.
            if (VpnService.prepare(context) == null) {
                ContextCompat.startForegroundService(context, service);
            }
        } else if ("io.evlenex.sweep.action.STOP".equals(action)) {
            context.startService(service);
        }
    }
}

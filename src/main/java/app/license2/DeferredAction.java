package app.license2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.k0;

import app.AppUtils;
import app.dns.status.GroupFilter;
import app.license.CharMatchers;
import app.license3.ClockSource;
import app.license3.DeviceInfo;
import app.license3.LicenseApi;
import app.sweep.work.ProtectionState;
import app.text.StringUtils;
import app.ui.handlers.ListsUpdateCoroutine;
import app.ui.handlers.SettingsPanel;

import callbacks.ActionCallback;
import core.Unit;
import coroutines.Coroutines;
import functions.Action;
import functions.Consumer;
import intrinsics.Intrinsics;
import tunnel.TunnelState;
import tunnel.TunnelStore;
import updates.HttpResponseHolder;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

public final class DeferredAction implements Action {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // functions.Action
    public final Object invoke() {
        int i = 0;
        switch (this.kind) {
            case 0:
                LicenseActivity licenseActivity = (LicenseActivity) this.first;
                String str = (String) this.second;
                int i2 = LicenseActivity.REQUEST_CODE;
                licenseActivity.applyKey(str);
                return Unit.INSTANCE;
            case 1:
                Consumer consumer = (Consumer) this.first;
                DeviceInfo deviceInfo = (DeviceInfo) this.second;
                consumer.invoke(deviceInfo);
                return Unit.INSTANCE;
            case 2:
                HttpResponseHolder httpResponseHolder = (HttpResponseHolder) this.first;
                SettingsPanel settingsPanel = (SettingsPanel) this.second;
                if (httpResponseHolder != null) {
                    settingsPanel.showUpdateDialog();
                } else {
                    Coroutines.launch$default(k0.e((MainActivity) settingsPanel.host), null, new ListsUpdateCoroutine(settingsPanel, null, 2), 3);
                }
                return Unit.INSTANCE;
            case 3:
                SettingsPanel settingsPanel2 = (SettingsPanel) this.first;
                String str2 = (String) this.second;
                MainActivity mainActivity = (MainActivity) settingsPanel2.host;
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                Intrinsics.checkNotNullParameter(str2, "value");
                mainActivity.getSharedPreferences("vpn", 0).edit().putString("upstream_dns", StringUtils.trim(str2).toString()).apply();
                if (TunnelStore.INSTANCE.state() == TunnelState.ON) {
                    mainActivity.startService(new Intent(mainActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                Toast.makeText(mainActivity, R.string.dns_saved, 0).show();
                settingsPanel2.populateSettings();
                return Unit.INSTANCE;
            case 4:
                ProtectionState protectionState = (ProtectionState) this.first;
                String str3 = (String) this.second;
                ActionCallback actionCallback = new ActionCallback(3, protectionState);
                GroupFilter groupFilter = AppUtils.getInstance();
                SharedPreferences sharedPreferences = ((MainActivity) protectionState.activity).getApplicationContext().getSharedPreferences("license", 0);
                new LicenseApi();
                ClockSource clockSource = ClockSource.INSTANCE;
                String status = "none";
                String storedStatus = sharedPreferences.getString("status", "none");
                if (storedStatus != null) {
                    status = storedStatus;
                }
                sharedPreferences.getString("plan", null);
                long expiresAt = sharedPreferences.getLong("expires_at", -1L);
                Long expiry = expiresAt;
                if (expiresAt < 0L) {
                    expiry = null;
                }
                long checkedAt = sharedPreferences.getLong("checked_at", 0L);
                sharedPreferences.getString("license_key", null);
                sharedPreferences.getBoolean("released", false);
                long now = ((Number) clockSource.invoke()).longValue();
                // Entitled while a trial or active license was checked within the last week and a trial has not run out
                int entitled = (Intrinsics.areEqual(status, "trial") || Intrinsics.areEqual(status, "active")) && now - checkedAt <= 604800000L
                        && (!Intrinsics.areEqual(status, "trial") || expiry == null || now < expiry.longValue()) ? 1 : i;
                groupFilter.getClass();
                if (entitled != 0) {
                    actionCallback.invoke();
                } else {
                    CharMatchers.ensureLicense((MainActivity) protectionState.activity, str3, new ActionCallback(4, actionCallback));
                }
                return Unit.INSTANCE;
            default:
                SweepVpnService sweepVpnService = (SweepVpnService) this.first;
                return AppUtils.resolveUpstream(sweepVpnService.upstreamServers, (String) this.second);
        }
    }
}

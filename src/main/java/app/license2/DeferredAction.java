/*
 * A deferred zero-argument action whose kind picks one of six jobs, with first and second cast
 * differently for each. The jobs are: applying a license key, passing a device seat to a consumer,
 * showing an update dialog or launching a lists update, saving the upstream DNS server, gating an
 * action on the cached license state, and selecting the VPN service's DNS servers. Kinds 0 to 4
 * return Unit, while the default returns what AppUtils.selectServers gives back.
 * ReleaseConfirmSheet uses kind 1 to forward the chosen seat to its release callback.
 */
package app.license2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.AppUtils;
import app.dns.status.GroupFilter;
import app.license.CharMatchers;
import app.main.MainContext;
import app.ui.handlers.ListsUpdateCoroutine;
import app.ui.handlers.SettingsPanel;

import callbacks.ActionCallback;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import licensing.CurrentTimeMillis;
import licensing.DeviceSeat;
import licensing.LicenseApi;
import status.VpnState;
import status.VpnStore;
import update.HttpResponseHolder;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.vpn.SweepVpnService;

public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // i supplies the false value (0) of the entitled test in kind 4.
        int i = 0;
        switch (this.kind) {
            case 0:
                LicenseActivity licenseActivity = (LicenseActivity) this.first;
                String key = (String) this.second;
                licenseActivity.applyKey(key);
                return Unit.INSTANCE;
            case 1:
                Function1 consumer = (Function1) this.first;
                DeviceSeat seat = (DeviceSeat) this.second;
                consumer.invoke(seat);
                return Unit.INSTANCE;
            case 2:
                HttpResponseHolder update = (HttpResponseHolder) this.first;
                SettingsPanel settingsPanel = (SettingsPanel) this.second;
                // If an update holder is present the update dialog is shown; if not, a
                // ListsUpdateCoroutine is launched instead.
                if (update != null) {
                    settingsPanel.showUpdateDialog();
                } else {
                    // The panel's host must be a MainActivity, or this cast throws
                    // ClassCastException.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((MainActivity) settingsPanel.host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListsUpdateCoroutine(settingsPanel, null, 2));
                }
                return Unit.INSTANCE;
            case 3:
                SettingsPanel settingsPanel2 = (SettingsPanel) this.first;
                String upstream = (String) this.second;
                MainActivity mainActivity = (MainActivity) settingsPanel2.host;
                Intrinsics.checkNotNullParameter(mainActivity, "context");
                Intrinsics.checkNotNullParameter(upstream, "value");
                mainActivity.getSharedPreferences("vpn", 0).edit().putString("upstream_dns", StringsKt.trim((CharSequence) upstream).toString()).apply();
                // The RELOAD intent goes to the service only while the VPN state is ON; otherwise
                // the setting is just stored.
                if (VpnStore.state.getValue() == VpnState.ON) {
                    mainActivity.startService(new Intent(mainActivity, SweepVpnService.class).setAction("io.evlenex.sweep.action.RELOAD"));
                }
                Toast.makeText(mainActivity, R.string.dns_saved, Toast.LENGTH_SHORT).show();
                // The settings are repopulated after the save so the panel shows the value just
                // written.
                settingsPanel2.populateSettings();
                return Unit.INSTANCE;
            case 4:
                MainContext protectionState = (MainContext) this.first;
                String str3 = (String) this.second;
                ActionCallback actionCallback = new ActionCallback(3, protectionState);
                GroupFilter groupFilter = AppUtils.getInstance();
                SharedPreferences sharedPreferences = ((MainActivity) protectionState.activity).getApplicationContext().getSharedPreferences("license", 0);
                new LicenseApi();
                CurrentTimeMillis clockSource = CurrentTimeMillis.CLOCK;
                String status = "none";
                String storedStatus = sharedPreferences.getString("status", "none");
                if (storedStatus != null) {
                    status = storedStatus;
                }
                sharedPreferences.getString("plan", null);
                // A stored -1 is the no-expiry marker; any negative value becomes a null expiry
                // below.
                long expiresAt = sharedPreferences.getLong("expires_at", -1L);
                Long expiry = expiresAt;
                if (expiresAt < 0L) {
                    expiry = null;
                }
                long checkedAt = sharedPreferences.getLong("checked_at", 0L);
                sharedPreferences.getString("license_key", null);
                sharedPreferences.getBoolean("released", false);
                // Example with a week of 604800000 ms: "trial" checked 3 days ago (259200000 ms)
                // with expiry tomorrow is entitled, while the same trial checked 8 days ago is
                // not. "active" ignores expiry altogether, and any other status such as "none" is
                // never entitled.
                long now = ((Number) clockSource.invoke()).longValue();
                // Entitled while a trial or active license was checked within the last week and a trial has not run out
                int entitled = (Intrinsics.areEqual(status, "trial") || Intrinsics.areEqual(status, "active")) && now - checkedAt <= 604800000L
                        && (!Intrinsics.areEqual(status, "trial") || expiry == null || now < expiry.longValue()) ? 1 : i;
                groupFilter.getClass();
                // When entitled, the callback runs directly; otherwise ensureLicense gets the
                // second argument and a kind-4 ActionCallback that wraps the same callback.
                if (entitled != 0) {
                    actionCallback.invoke();
                } else {
                    CharMatchers.ensureLicense((MainActivity) protectionState.activity, str3, new ActionCallback(4, actionCallback));
                }
                return Unit.INSTANCE;
            default:
                SweepVpnService sweepVpnService = (SweepVpnService) this.first;
                // Default kind: the service's configured DNS servers are filtered by the given
                // string, and that result is returned rather than Unit.
                return AppUtils.selectServers(sweepVpnService.dnsServers, (String) this.second);
        }
    }
}

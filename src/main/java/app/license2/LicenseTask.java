/*
 * A zero-argument task whose kind picks one of three actions on a LicenseActivity. Kind 0 launches
 * LicenseCheckCoroutine with a kind-2 LicenseTask as its work. Kind 1 has the activity update its
 * license state. Any other kind forces a license refresh and reports whether the server was
 * reached. That refresh runs inline on the calling thread, and kind 0 hands it to the coroutine
 * instead of calling it directly.
 */
package app.license2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwnerKt;

import app.dns.status.FilterPrefs;
import app.license.LicenseCheckCoroutine;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import licensing.LicenseApi;
import licensing.LicenseManager;

import io.evlenex.sweep.ui.license.LicenseActivity;

public final class LicenseTask implements Function0 {
    public final int kind;
    public final LicenseActivity activity;

    public LicenseTask(LicenseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LicenseActivity licenseActivity = this.activity;
                LicenseTask task = new LicenseTask(licenseActivity, 2);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(licenseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LicenseCheckCoroutine(licenseActivity, task));
                return Unit.INSTANCE;
            case 1:
                this.activity.updateLicenseState();
                return Unit.INSTANCE;
            default:
                Context applicationContext = this.activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                // Uses the same "license" preferences file that DeferredAction's kind 4 reads its
                // cached status from.
                SharedPreferences sharedPreferences = applicationContext.getApplicationContext().getSharedPreferences("license", 0);
                FilterPrefs filterPrefs = new FilterPrefs(sharedPreferences);
                LicenseManager licenseClient = new LicenseManager(filterPrefs, new LicenseApi());
                FilterPrefs filterPrefs2 = licenseClient.store;
                // The check time is read before the refresh so it can be compared afterwards. For
                // example, 1000 before and 1000 after returns "network", while 1000 then 5000
                // returns null.
                long j = filterPrefs2.readLicenseStatus().checkedAt;
                licenseClient.refresh(true);
                // An unchanged check time means the refresh did not reach the server
                if (filterPrefs2.readLicenseStatus().checkedAt != j) {
                    return null;
                }
                // "network" is one of the codes upgradeErrorMessage maps to its own message.
                return "network";
        }
    }
}

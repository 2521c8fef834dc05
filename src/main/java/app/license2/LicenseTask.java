package app.license2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.k0;

import app.dns.status.FilterPrefs;
import app.license.LicenseCheckCoroutine;
import app.license3.LicenseApi;
import app.license3.LicenseClient;

import core.Unit;
import coroutines.Coroutines;
import functions.Action;
import intrinsics.Intrinsics;

import io.evlenex.sweep.ui.license.LicenseActivity;

public final class LicenseTask implements Action {
    public final int kind;
    public final LicenseActivity activity;

    public LicenseTask(LicenseActivity licenseActivity, int i) {
        this.kind = i;
        this.activity = licenseActivity;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i = LicenseActivity.REQUEST_CODE;
                LicenseActivity licenseActivity = this.activity;
                LicenseTask task = new LicenseTask(licenseActivity, 2);
                Coroutines.launch$default(k0.e(licenseActivity), null, new LicenseCheckCoroutine(licenseActivity, task, null, 3), 3);
                return Unit.INSTANCE;
            case 1:
                int i2 = LicenseActivity.REQUEST_CODE;
                this.activity.refresh();
                return Unit.INSTANCE;
            default:
                int i3 = LicenseActivity.REQUEST_CODE;
                Context applicationContext = this.activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                SharedPreferences sharedPreferences = applicationContext.getApplicationContext().getSharedPreferences("license", 0);
                FilterPrefs filterPrefs = new FilterPrefs(sharedPreferences);
                LicenseClient licenseClient = new LicenseClient(filterPrefs, new LicenseApi());
                FilterPrefs filterPrefs2 = licenseClient.preferences;
                long j = filterPrefs2.readLicenseStatus().checkedAt;
                licenseClient.refresh(true);
                // An unchanged check time means the refresh did not reach the server
                if (filterPrefs2.readLicenseStatus().checkedAt != j) {
                    return null;
                }
                return "network";
        }
    }
}

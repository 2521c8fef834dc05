package io.evlenex.sweep.ui.license;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.dns.status.FilterPrefs;
import app.license2.LicenseCheckCoroutineKt;
import app.license2.LicenseFormatKt;
import app.license2.LicenseTask;
import app.prompt.LicensePromptKt;
import app.ui.ToolbarActivity;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.RowFactory;
import app.ui.support.SupportCoroutine;

import databinding.ItemRowBinding;

import io.evlenex.sweep.R;
import io.evlenex.sweep.databinding.ActivityLicenseBinding;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import licensing.CurrentTimeMillis;
import licensing.DeviceSeat;
import licensing.LicenseApi;
import licensing.LicenseManager;
import licensing.LicenseState;
import licensing.LicenseStatus;
import licensing.SeatsResult;

/** The licence screen: the stored state, Check again, the key sheet, and the plan and seats of a stored key. */
public class LicenseActivity extends ToolbarActivity {
    public ActivityLicenseBinding binding;
    /** The state row; loadLicense puts the plan into its value. */
    public ItemRowBinding statusRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLicenseBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setupToolbar(binding.toolbar, getString(R.string.license_screen_title));
        binding.enterKey.setOnClickListener(new ClickDispatcher(4, this));
        updateLicenseState();
    }

    private FilterPrefs store() {
        return new FilterPrefs(getApplicationContext().getSharedPreferences("license", 0));
    }

    /** Shows the stored state in the state row, then loads the plan and seats when a key is stored. */
    public final void updateLicenseState() {
        LicenseState state = store().readLicenseStatus();
        long now = ((Number) CurrentTimeMillis.CLOCK.invoke()).longValue();
        LicenseStatus tier = state.state(now);
        String title;
        // A trial or active licence that was not confirmed within the grace period is unverified.
        if (!state.status.equals("none") && !state.status.equals("expired") && tier != LicenseStatus.EXPIRED
                && !state.isWithinGrace(now)) {
            title = getString(R.string.license_unverified_title);
        } else if (tier == LicenseStatus.TRIAL) {
            int daysLeft = state.trialDaysLeft(now);
            title = getResources().getQuantityString(R.plurals.tier_trial, daysLeft, daysLeft);
        } else if (tier == LicenseStatus.ACTIVE) {
            title = getString(R.string.license_active_title);
        } else if (tier == LicenseStatus.LIFETIME) {
            title = getString(R.string.license_lifetime_title);
        } else if (tier == LicenseStatus.EXPIRED) {
            title = getString(R.string.license_expired_title);
        } else if (tier == LicenseStatus.RELEASED) {
            title = getString(R.string.license_released_title);
        } else {
            title = getString(R.string.license_none_title);
        }
        String detail = state.expiresAt != null
                ? getString(R.string.license_expires, LicenseFormatKt.formatDate(state.expiresAt)) : null;
        binding.header.removeAllViews();
        statusRow = RowFactory.inflateRow(binding.header, title, detail, 0, null,
                getString(R.string.license_check_again), new LicenseTask(this, 0), null, 32);
        binding.content.removeAllViews();
        binding.content.setVisibility(View.GONE);
        if (state.licenseKey != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new SupportCoroutine(this, state.licenseKey, null, 2));
        }
    }

    /** Opens the key sheet with [key] filled in. */
    public final void applyKey(String key) {
        LicensePromptKt.showDialog(this, key, new LicenseTask(this, 1));
    }

    /** The seats of [key]; runs the request, so call it off the main thread. */
    public final SeatsResult licenseResult(String key) {
        return new LicenseManager(store(), new LicenseApi()).seats(key);
    }

    public final String formatPlan(String plan, int seats) {
        return getResources().getQuantityString(R.plurals.license_plan_seats, seats, plan, seats);
    }

    /** Releases [seat] of [key] (the Release action of the seat list). */
    public final void releaseSeat(String key, DeviceSeat seat) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) ->
                        LicenseCheckCoroutineKt.licenseCheckCoroutine(this, key, seat, continuation));
    }
}

/*
 * Runs one main-screen step through the Kotlin Function0 interface, chosen by kind. The steps open
 * a web page, start an in-app screen, open system notification settings, start a lists check or
 * show the DNS page. Each branch reads the SettingsPanel's host and casts it to MainActivity, so a
 * panel hosted by anything else throws ClassCastException. Kinds 3, 4, 6 and 7 scope their locals
 * in braces because several branches reuse the name activity.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.LifecycleOwnerKt;

import app.main.Page;
import app.sweep.work.SweepUtils;
import app.util.DeviceInfo;
import app.util.Lifecycles;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.about.ContactActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.DnsAddActivity;
import io.evlenex.sweep.ui.protection.UnknownAppsActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Runs one main-screen action picked by kind; every branch returns Unit, and any
 * kind outside 0 to 7 falls to the default, which shows the DNS page.
 */
public final class MainActions implements Function0 {
    public final int kind;

    public final SettingsPanel panel;

    public MainActions(SettingsPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        // Kind 7 keeps this fallback when Build.VERSION.RELEASE is null.
        String version = "unknown";
        Unit unit = Unit.INSTANCE;
        SettingsPanel settingsPanel = this.panel;
        switch (this.kind) {
            case 0:
                // Opens a fixed help page through Lifecycles.openUrl with the host activity.
                Lifecycles.openUrl((MainActivity) settingsPanel.host, "https://vendor.example/help");
                return unit;
            case 1:
                MainActivity mainActivity = (MainActivity) settingsPanel.host;
                // Starts the unknown-apps screen on top of the main activity.
                mainActivity.startActivity(new Intent(mainActivity, UnknownAppsActivity.class));
                return unit;
            case 2:
                MainActivity hostActivity = (MainActivity) settingsPanel.host;
                // On API 26 (O) and later, the app's own notification settings page is named by a
                // package extra. Older releases open the app details screen through a package URI;
                // package p gives package:p.
                Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", hostActivity.getPackageName()) : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + hostActivity.getPackageName()));
                Intrinsics.checkNotNull(intent);
                // startActivity throws when no activity handles the intent; the throwable goes to
                // a failure result so the tap does not crash the screen.
                try {
                    hostActivity.startActivity(intent);
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
                return unit;
            case 3: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                activity.startActivity(new Intent(activity, DnsAddActivity.class));
                return unit;
            }
            case 4: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                // Sets the panel's status text to the checking message and redraws before
                // launching, so the message is on screen while the work runs.
                settingsPanel.callback = activity.getString(R.string.lists_checking);
                settingsPanel.populateSettings();
                // Launched in the activity's lifecycle scope, so it is cancelled when that
                // lifecycle is destroyed. invoke returns Unit at once, without waiting for the
                // check to finish.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListsUpdateCoroutine(settingsPanel, null, 1));
                return unit;
            }
            case 5:
                // Opens a fixed community discussions page the same way as kind 0.
                Lifecycles.openUrl((MainActivity) settingsPanel.host, "https://github.com/vendor-example/example-community/discussions");
                return unit;
            case 6: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                // Starts the contact screen.
                activity.startActivity(new Intent(activity, ContactActivity.class));
                return unit;
            }
            case 7: {
                MainActivity activity = (MainActivity) settingsPanel.host;
                String release = Build.VERSION.RELEASE;
                if (release != null) {
                    version = release;
                }
                // The report URL is built from the OS version string and a device description
                // taken from the activity.
                Lifecycles.openUrl(activity, SweepUtils.buildReportUrl(version, DeviceInfo.describe(activity), ""));
                return unit;
            }
            default:
                ((MainActivity) settingsPanel.host).showPage(Page.DNS);
                return unit;
        }
    }
}

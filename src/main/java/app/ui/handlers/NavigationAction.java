/*
 * Runs one navigation or dialog step on the MainContext's activity, chosen by kind, and returns
 * Unit so it serves as a Kotlin no-argument function. The kinds show pages, open activities or the
 * wireless settings, ask to start, or refresh through a coroutine. Kind 7 confirms a list of
 * defaults in a dialog, and every kind above 7 shows updates and checks for them.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.main.MainContext;
import app.main.Page;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import kotlin.Unit;

import java.util.ArrayList;

public final class NavigationAction implements Function0 {
    public final int kind;
    public final MainContext screen;

    public NavigationAction(MainContext screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        final MainContext mainContext = this.screen;
        switch (kind) {
            case 0:
                mainContext.activity.showPage(Page.LOG);
                return unit;
            case 1:
                mainContext.activity.startActivity(new Intent(mainContext.activity, AppsActivity.class));
                return unit;
            case 2:
                Context context = mainContext.activity;
                context.startActivity(new Intent(context, LicenseActivity.class));
                return unit;
            case 3:
                // startActivity throws when no activity handles the wireless settings action. The
                // failure becomes a failure result so the click does not crash the screen.
                try {
                    mainContext.activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
                return unit;
            case 4:
                mainContext.activity.requestStart();
                return unit;
            case 5:
                mainContext.activity.showPage(Page.FILTERS);
                return unit;
            case 6:
                // RefreshOverviewCoroutine runs in the activity's lifecycle scope, so it is
                // cancelled when the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainContext.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshOverviewCoroutine(mainContext, null, 1));
                return unit;
            case 7:
                // The same list fills the message and goes to the positive button, so the dialog
                // confirms exactly the items it shows.
                final ArrayList defaults = mainContext.collectDefaults();
                Context dialogContext = mainContext.activity;
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(dialogContext);
                builder.setTitle(R.string.defaults_dialog_title);
                // The entries are joined one per line, each by its name, with the
                // count as the first format argument.
                String body = dialogContext.getString(R.string.defaults_dialog_body, Integer.valueOf(defaults.size()),
                        CollectionsKt.joinToString(defaults, "\n", "", "", -1, "...", item -> ((app.dns.status.FilterInfo) item).name));
                builder.setMessage(body);
                // Cancel has no listener and only closes the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                // DnsDialogClick kind 1 receives the list and the context.
                builder.setPositiveButton(R.string.defaults_dialog_ok, new DnsDialogClick(defaults, 1, mainContext));
                builder.show();
                return unit;
            default:
                MainActivity mainActivity = mainContext.activity;
                mainActivity.showPage(Page.UPDATES);
                mainActivity.more.checkForUpdates();
                return unit;
        }
    }
}

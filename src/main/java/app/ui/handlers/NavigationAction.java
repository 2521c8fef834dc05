package app.ui.handlers;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.k0;

import alert.DialogParams;
import app.AppUtils;
import collections.CollectionsUtil;
import coroutines.Coroutines;
import dialogs.ResetDialogBuilder;
import functions.Action;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import lang.Unit;
import screens.MainContext;
import update.LabelMapper;

import java.util.ArrayList;

/**
 * Runs one navigation step chosen by kind and always returns Unit. Kinds 0 to 7 each have their
 * own step. Any other value opens the updates page and starts an update check.
 */
public final class NavigationAction implements Action {
    public final int kind;
    public final MainContext screen;

    public NavigationAction(MainContext mainContext, int kind) {
        this.kind = kind;
        this.screen = mainContext;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        final MainContext mainContext = this.screen;
        switch (kind) {
            case 0:
                ((MainActivity) mainContext.activity).showPage(Page.LOG);
                return unit;
            case 1:
                ((MainActivity) mainContext.activity).startActivity(new Intent((MainActivity) mainContext.activity, AppsActivity.class));
                return unit;
            case 2:
                Context context = (MainActivity) mainContext.activity;
                context.startActivity(new Intent(context, LicenseActivity.class));
                return unit;
            case 3:
                // startActivity throws when no activity handles the wireless settings action. The
                // failure goes to AppUtils.toFailure so the click does not crash the screen.
                try {
                    ((MainActivity) mainContext.activity).startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                } catch (Throwable th) {
                    AppUtils.toFailure(th);
                }
                return unit;
            case 4:
                ((MainActivity) mainContext.activity).requestStart();
                return unit;
            case 5:
                ((MainActivity) mainContext.activity).showPage(Page.FILTERS);
                return unit;
            case 6:
                Coroutines.launch(k0.e((MainActivity) mainContext.activity), null, new MainCoroutine(mainContext, null, 1), 3);
                return unit;
            case 7:
                // The defaults list is collected once. The same list feeds the count, the joined
                // message and the confirm listener, so confirming acts on exactly the entries
                // shown.
                final ArrayList defaults = mainContext.collectDefaults();
                Context dialogContext = (MainActivity) mainContext.activity;
                final ResetDialogBuilder builder = new ResetDialogBuilder(dialogContext);
                builder.setTitle(R.string.defaults_dialog_title);
                // The entries are joined one per line, each passed through LabelMapper, with the
                // count as the first format argument.
                String body = dialogContext.getString(R.string.defaults_dialog_body, Integer.valueOf(defaults.size()),
                        CollectionsUtil.joinToString(defaults, "\n", new LabelMapper(3), 30));
                ((DialogParams) builder.params).message = body;
                builder.setNegativeButton(android.R.string.cancel);
                builder.setPositiveButton(R.string.defaults_dialog_ok, new ListDialogListener(defaults, 1, mainContext));
                builder.show();
                return unit;
            default:
                MainActivity mainActivity = (MainActivity) mainContext.activity;
                mainActivity.showPage(Page.UPDATES);
                mainActivity.more.checkForUpdates();
                return unit;
        }
    }
}

package app.ui.handlers;

import android.content.Intent;

import io.evlenex.sweep.ui.about.AboutActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import io.evlenex.sweep.ui.protection.DomainListActivity;

/**
 * Builds an Intent for the chosen kind and passes it to the callback. The callback must accept an
 * Intent, as MainCallback kind 1 does, or its cast fails.
 */
public final class IntentLaunchAction implements a5.a_2 {
    public final MainCallback callback;
    public final MainActivity activity;
    public final int kind;

    public IntentLaunchAction(MainCallback callback, MainActivity activity, int i) {
        this.kind = i;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object a() {
        m4.i unit = m4.i.a;
        MainActivity activity = this.activity;
        MainCallback callback = this.callback;
        switch (kind) {
            case 0:
                int i = DomainListActivity.DEFAULT_FLAGS;
                // Kinds 0 and 1 open the same list screen and differ only in the "blocked" extra,
                // true or false.
                Intent intent = new Intent(activity, DomainListActivity.class).putExtra("blocked", true);
                b5.h_2.d(intent, "putExtra(...)");
                callback.f(intent);
                return unit;
            case 1:
                int i2 = DomainListActivity.DEFAULT_FLAGS;
                Intent intent2 = new Intent(activity, DomainListActivity.class).putExtra("blocked", false);
                b5.h_2.d(intent2, "putExtra(...)");
                callback.f(intent2);
                return unit;
            case 2:
                callback.f(new Intent(activity, AboutActivity.class));
                return unit;
            default:
                // Any kind above 2 opens the apps screen.
                callback.f(new Intent(activity, AppsActivity.class));
                return unit;
        }
    }
}

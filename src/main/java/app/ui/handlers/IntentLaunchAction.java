/*
 * Zero-argument action that builds an Intent for one of the main activity's secondary screens and
 * hands it to the given callback. Kinds 0 and 1 both open the domain list, with the blocked extra
 * set to true or false. Kind 2 opens the about screen, and any other kind opens the apps screen.
 */
package app.ui.handlers;

import android.content.Intent;

import io.evlenex.sweep.ui.about.AboutActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import io.evlenex.sweep.ui.protection.DomainListActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class IntentLaunchAction implements Function0 {
    public final MainCallback callback;
    public final MainActivity activity;
    public final int kind;

    public IntentLaunchAction(MainCallback callback, MainActivity activity, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        MainCallback callback = this.callback;
        switch (kind) {
            case 0:
                Intent intent = new Intent(activity, DomainListActivity.class).putExtra("blocked", true);
                Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                // The callback must be a MainCallback of kind 1, the kind that takes an Intent and
                // starts it. With kind 0 or any other kind the Intent is cast to Page or VpnState
                // and fails.
                callback.invoke(intent);
                return unit;
            case 1:
                Intent intent2 = new Intent(activity, DomainListActivity.class).putExtra("blocked", false);
                Intrinsics.checkNotNullExpressionValue(intent2, "putExtra(...)");
                callback.invoke(intent2);
                return unit;
            case 2:
                callback.invoke(new Intent(activity, AboutActivity.class));
                return unit;
            // Every kind above 2, and any negative kind, lands here.
            default:
                callback.invoke(new Intent(activity, AppsActivity.class));
                return unit;
        }
    }
}

package callbacks;

import android.app.Activity;
import android.content.Intent;

import app.main.MainContext;

import io.evlenex.sweep.ui.license.LicenseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Licence actions of the main screen: 2 opens the licence screen, 3 refreshes the overview, 4 runs
 * the wrapped action (after the licence prompt).
 */
public final class ActionCallback implements Function0 {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 2:
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, LicenseActivity.class));
                return Unit.INSTANCE;
            case 3:
                ((MainContext) target).refresh();
                return Unit.INSTANCE;
            default:
                ((Function0) target).invoke();
                return Unit.INSTANCE;
        }
    }
}

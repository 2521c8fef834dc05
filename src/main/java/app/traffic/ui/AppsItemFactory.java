/*
 * Function0 adapter bound to one AppsActivity; invoke dispatches on the kind fixed at
 * construction, and the type of the returned object depends on that kind, so a caller casts the
 * result according to the kind it created.
 */
package app.traffic.ui;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.protection.AppsActivity;

/**
 * kind 0 refreshes the app list and returns Unit. Any other kind builds a 14sp label in the
 * az_ink colour.
 */
public final class AppsItemFactory implements Function0 {
    public final int kind;
    public final AppsActivity activity;

    public AppsItemFactory(AppsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AppsActivity appsActivity = this.activity;
                appsActivity.refreshAppList();
                return Unit.INSTANCE;
            default:
                AppsActivity appsActivity2 = this.activity;
                // Builds a fresh label view on each call; setTextSize(float) takes scaled-pixel
                // units, and the colour is read from the activity's resources.
                TextView textView = new TextView(appsActivity2);
                textView.setTextSize(14.0f);
                textView.setTextColor(appsActivity2.getColor(R.color.az_ink));
                return textView;
        }
    }
}

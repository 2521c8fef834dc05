package app.traffic.ui;

import android.widget.TextView;

import functional.Action;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.protection.AppsActivity;

import java.util.List;

/**
 * kind 0 refreshes the app list and returns m4.i.a. Any other kind builds a 14sp label in the
 * az_ink colour.
 */
public final class AppsItemFactory implements Action {
    public final int kind;
    public final AppsActivity activity;

    public AppsItemFactory(AppsActivity appsActivity, int i) {
        this.kind = i;
        this.activity = appsActivity;
    }

    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                AppsActivity appsActivity = this.activity;
                List list = AppsActivity.ENTRIES;
                appsActivity.refreshApps();
                return m4.i.a;
            default:
                AppsActivity appsActivity2 = this.activity;
                List list2 = AppsActivity.ENTRIES;
                TextView textView = new TextView(appsActivity2);
                textView.setTextSize(14.0f);
                textView.setTextColor(appsActivity2.getColor(R.color.az_ink));
                return textView;
        }
    }
}

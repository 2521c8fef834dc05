/*
 * Function0 adapter tied to one AppDetailActivity; invoke picks its action from the kind fixed at
 * construction. Kind 0 builds a fresh vertical layout and returns it, and any other kind refreshes
 * the activity and returns Unit, so a caller has to know which kind it holds before using the
 * result.
 */
package app.traffic.ui;

import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.evlenex.sweep.ui.protection.AppDetailActivity;

public final class AppDetailSupplier implements Function0 {
    public final int kind;
    public final AppDetailActivity activity;

    public AppDetailSupplier(AppDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Kind 0 creates a new view on every call, and nothing is cached between calls.
        switch (this.kind) {
            case 0:
                AppDetailActivity appDetailActivity = this.activity;
                LinearLayout layout = new LinearLayout(appDetailActivity);
                // At density 2.0 the padding below is 40px, and the cast drops fractional pixels.
                layout.setOrientation(LinearLayout.VERTICAL);
                // 20dp top padding
                layout.setPadding(0, (int) (20 * layout.getResources().getDisplayMetrics().density), 0, 0);
                return layout;
            default:
                AppDetailActivity appDetailActivity2 = this.activity;
                appDetailActivity2.refresh();
                return Unit.INSTANCE;
        }
    }
}

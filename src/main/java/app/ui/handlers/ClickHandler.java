/*
 * Click listener for the main activity in which the kind picks the action. Kind 0 opens the
 * license screen. Every other kind acts as back navigation: from the DNS page it returns to the
 * sweep settings page, and from any other page it returns to the main page.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.main.MainActivity;
import app.main.Page;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final MainActivity owner;

    public ClickHandler(MainActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                Context context = this.owner;
                Intrinsics.checkNotNullParameter(context, "context");
                context.startActivity(new Intent(context, LicenseActivity.class));
                return;
            }
            default: {
                MainActivity activity = this.owner;
                // For example, on DNS this shows SWEEP_SETTINGS, while on LOG or FILTERS it shows
                // MAIN.
                activity.showPage(activity.currentPage == Page.DNS ? Page.SWEEP_SETTINGS : Page.MAIN);
                return;
            }
        }
    }
}

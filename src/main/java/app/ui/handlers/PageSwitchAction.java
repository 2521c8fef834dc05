/*
 * Zero-argument action that sends a fixed page to the navigator. The navigator must be a
 * MainCallback of kind 0, because it receives a Page. Kinds 0 to 4 pick filters, support,
 * settings, updates and log, and any other kind picks the sweep settings page.
 */
package app.ui.handlers;

import app.main.Page;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PageSwitchAction implements Function0 {
    public final MainCallback navigator;
    public final int kind;
    public PageSwitchAction(MainCallback navigator, int kind) {
        this.kind = kind;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        MainCallback callback = this.navigator;
        switch (kind) {
            case 0:
                callback.invoke(Page.FILTERS);
                break;
            case 1:
                callback.invoke(Page.SUPPORT);
                break;
            case 2:
                callback.invoke(Page.SETTINGS);
                break;
            case 3:
                callback.invoke(Page.UPDATES);
                break;
            case 4:
                callback.invoke(Page.LOG);
                break;
            default:
                callback.invoke(Page.SWEEP_SETTINGS);
                break;
        }
        return Unit.INSTANCE;
    }
}

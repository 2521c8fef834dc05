package app.ui.handlers;

/**
 * Each kind opens one fixed page through the navigator. Kinds 0 to 4 are listed, and any other
 * value opens SWEEP_SETTINGS.
 */
public final class PageSwitchAction implements a5.a_2 {
    public final MainCallback navigator;
    public final int kind;
    public PageSwitchAction(MainCallback callback, int i) {
        this.kind = i;
        this.navigator = callback;
    }

    @Override
    public final Object a() {
        // The navigator must accept a Page, as MainCallback kind 0 does. Another kind would fail
        // its cast.
        MainCallback callback = this.navigator;
        switch (kind) {
            case 0:
                callback.f(Page.FILTERS);
                break;
            case 1:
                callback.f(Page.SUPPORT);
                break;
            case 2:
                callback.f(Page.SETTINGS);
                break;
            case 3:
                callback.f(Page.UPDATES);
                break;
            case 4:
                callback.f(Page.LOG);
                break;
            default:
                callback.f(Page.SWEEP_SETTINGS);
                break;
        }
        return m4.i.a;
    }
}

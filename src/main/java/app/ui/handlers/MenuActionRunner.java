/*
 * Adapts a NavigationAction to a no-argument Kotlin function: every kind invokes the wrapped
 * action once and returns Unit.
 */
package app.ui.handlers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MenuActionRunner implements Function0 {
    public final int kind;
    public final NavigationAction action;

    public MenuActionRunner(NavigationAction action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return unit;
            default:
                this.action.invoke();
                return unit;
        }
    }
}

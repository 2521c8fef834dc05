package app.update;

import app.filter.LogState;
import kotlin.jvm.functions.Function1;

/** The settings page's log switch (kind 1): turns the filtering log on or off. */
public final class SwitchAction implements Function1 {
    public final int kind;

    public SwitchAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object checked) {
        LogState.INSTANCE.setLogEnabled((Boolean) checked);
        return Boolean.TRUE;
    }
}

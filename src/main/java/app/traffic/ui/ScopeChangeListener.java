/*
 * Callback for the traffic stats panel. Kinds 0 and 1 save a selected spinner position to the
 * panel's preferences as the date or network scope and return Unit. Any other kind turns a Long
 * into display text for the panel's selected item.
 */
package app.traffic.ui;

import java.text.NumberFormat;

import app.filter.TrafficStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScopeChangeListener implements Function1 {
    public final int kind;
    public final TrafficStatsPanel panel;

    public ScopeChangeListener(TrafficStatsPanel panel, int kind) {
        this.kind = kind;
        this.panel = panel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int position = ((Integer) obj).intValue();
                this.panel.getPrefs().edit().putInt("dateScope", position).apply();
                break;
            case 1:
                int position2 = ((Integer) obj).intValue();
                this.panel.getPrefs().edit().putInt("networkScope", position2).apply();
                break;
            default:
                long value = ((Long) obj).longValue();
                // Type 2 shows byte sizes, the others plain counts
                return this.panel.selectedItem.type == 2 ? TrafficStats.formatBytes(value) : NumberFormat.getIntegerInstance().format(value);
        }
        return Unit.INSTANCE;
    }
}

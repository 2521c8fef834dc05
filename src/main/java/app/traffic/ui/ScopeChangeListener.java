package app.traffic.ui;

import java.text.NumberFormat;

import app.filter.TrafficStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * kind 0 stores the date scope and 1 the network scope, both as selected indexes. Any other kind
 * formats a Long for display.
 */
public final class ScopeChangeListener implements Function1 {
    public final int kind;
    public final TrafficStatsPanel panel;

    public ScopeChangeListener(TrafficStatsPanel trafficStatsPanel, int i) {
        this.kind = i;
        this.panel = trafficStatsPanel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int intValue = ((Integer) obj).intValue();
                this.panel.getPrefs().edit().putInt("dateScope", intValue).apply();
                break;
            case 1:
                int intValue2 = ((Integer) obj).intValue();
                this.panel.getPrefs().edit().putInt("networkScope", intValue2).apply();
                break;
            default:
                // Example for non-byte types: 1234567 becomes "1,234,567" under an English locale.
                long longValue = ((Long) obj).longValue();
                // Type 2 shows byte sizes, the others plain counts
                return this.panel.selectedItem.type == 2 ? TrafficStats.formatBytes(longValue) : NumberFormat.getIntegerInstance().format(longValue);
        }
        return Unit.INSTANCE;
    }
}

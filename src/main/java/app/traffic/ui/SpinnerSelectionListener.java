package app.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

/**
 * Passes the selected position to callback, then calls host.listener.invoke(), so that runs after
 * the new value is stored.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final Function1 callback;
    public final TrafficStatsPanel host;

    public SpinnerSelectionListener(Function1 callback, TrafficStatsPanel trafficStatsPanel) {
        this.callback = callback;
        this.host = trafficStatsPanel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.callback.invoke(Integer.valueOf(i));
        this.host.listener.invoke();
    }

    /**
     * No selection leaves the last stored value in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}

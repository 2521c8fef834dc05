package app.traffic.ui;

import android.view.View;
import android.widget.AdapterView;

import functional.Consumer;

/**
 * Passes the selected position to callback, then calls host.listener.create(), so that runs after
 * the new value is stored.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final Consumer callback;
    public final TrafficStatsPanel host;

    public SpinnerSelectionListener(Consumer callback, TrafficStatsPanel trafficStatsPanel) {
        this.callback = callback;
        this.host = trafficStatsPanel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.callback.invoke(Integer.valueOf(i));
        this.host.listener.create();
    }

    /**
     * No selection leaves the last stored value in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}

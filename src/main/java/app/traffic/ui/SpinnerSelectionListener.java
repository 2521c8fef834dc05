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

    public SpinnerSelectionListener(Function1 callback, TrafficStatsPanel host) {
        this.callback = callback;
        this.host = host;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.callback.invoke(Integer.valueOf(position));
        this.host.listener.invoke();
    }

    /**
     * No selection leaves the last stored value in place.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}

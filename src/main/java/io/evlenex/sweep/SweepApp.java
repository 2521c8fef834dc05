package io.evlenex.sweep;

import android.app.Application;

import app.filter.LogState;
import app.filter.TrafficStats;
import app.ui.listeners.EdgeToEdgeCallbacks;

/**
 * The Application: opens the traffic database, gives LogState its preferences and registers the
 * status/nav-bar callbacks for every activity at start.
 */
public class SweepApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(EdgeToEdgeCallbacks.INSTANCE);
        TrafficStats.instance.openDatabase(this);
        LogState.prefs = getSharedPreferences("log", 0);
        LogState.logEnabled = LogState.prefs.getBoolean("log_enabled", true);
    }
}

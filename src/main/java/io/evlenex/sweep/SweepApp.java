package io.evlenex.sweep;

import android.app.Application;

import app.filter.LogState;
import app.filter.TrafficStats;

/**
 * The Application: opens the traffic database and gives LogState its preferences at start.
 */
public class SweepApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        TrafficStats.instance.openDatabase(this);
        LogState.prefs = getSharedPreferences("log", 0);
        LogState.logEnabled = LogState.prefs.getBoolean("log_enabled", true);
    }
}

package io.evlenex.sweep;

import android.app.Application;

import app.filter.LogState;
import app.filter.TrafficStats;
import app.filter.UsageStats;
import app.ui.listeners.EdgeToEdgeCallbacks;
import androidx.work.Configuration;
import io.evlenex.sweep.core.filter.UpdateCheckWorker;
import io.evlenex.sweep.core.WeeklySummaryWorker;

/**
 * The Application: opens the traffic database, gives LogState its preferences and today's counts and
 * registers the status/nav-bar callbacks for every activity at start.
 */
public class SweepApp extends Application implements Configuration.Provider {
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(EdgeToEdgeCallbacks.INSTANCE);
        TrafficStats.instance.openDatabase(this);
        LogState.prefs = getSharedPreferences("log", 0);
        LogState.logEnabled = LogState.prefs.getBoolean("log_enabled", true);
        // Today's counts as LogState.saveToday left them.
        String today = LogState.prefs.getString("today", null);
        if (today != null) {
            LogState.stats = UsageStats.fromJson(today);
        }
        UpdateCheckWorker.schedule(this);
        WeeklySummaryWorker.schedule(this);
    }

    /** WorkManager is initialised on demand from here (no manifest merger adds its startup provider). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}

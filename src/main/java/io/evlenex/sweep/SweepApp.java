package io.evlenex.sweep;

import android.app.Application;

import app.filter.HostRules;
import app.filter.LogState;
import app.filter.TrafficStats;
import app.filter.UsageStats;
import app.ui.listeners.EdgeToEdgeCallbacks;
import androidx.work.Configuration;
import io.evlenex.sweep.core.filter.UpdateCheckWorker;
import io.evlenex.sweep.core.WeeklySummaryWorker;

import java.io.File;

/**
 * The Application: opens the traffic database, gives LogState its preferences and today's counts,
 * loads the stored tracker companies and registers the status/nav-bar callbacks for every activity at start.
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
        // The tracker companies of the last tds.json download (a sync that gets 304 keeps them).
        HostRules.load(new File(getFilesDir(), "tds/sweep-tds.txt"));
        UpdateCheckWorker.schedule(this);
        WeeklySummaryWorker.schedule(this);
    }

    /** WorkManager is initialised on demand from here (no manifest merger adds its startup provider). */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}

/*
 * Holds shared logging state: recent entries, the day's usage stats, the on/off flag and a change
 * counter. Every instance method is synchronized on the single INSTANCE, so all of them use one
 * lock. Writes go to SharedPreferences only once prefs is set; until then they change memory only.
 */
package app.filter;

import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.List;
import java.util.TimeZone;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class LogState {
    public static final LogState INSTANCE = new LogState();

    public static final ArrayDeque<LogEntry> recentLogs = new ArrayDeque<>();
    public static SharedPreferences prefs;
    public static UsageStats stats = new UsageStats();

    public static long lastSaveMillis;
    public static volatile boolean logEnabled = true;
    // Incremented on every logging toggle.
    public static final MutableStateFlow<Long> counter = StateFlowKt.MutableStateFlow(0L);
    public static final MutableStateFlow<Long> counterView = counter;

    public final synchronized long getDailyCount(String filterId) {
        long today = epochDay(System.currentTimeMillis());
        // Stats stored for an earlier day read as zero here rather than being reset.
        if (today != stats.getDay()) {
            return 0;
        }
        Long count = stats.getCounts().get(filterId);
        return count == null ? 0L : count.longValue();
    }

    public final synchronized long getTodayTotal() {
        long today = epochDay(System.currentTimeMillis());
        return today == stats.getDay() ? stats.getSaved() : 0;
    }

    public final synchronized void saveToday() {
        // The save time is recorded even when prefs is null and nothing is written.
        lastSaveMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                SharedPreferences.Editor putString = edit.putString("today", stats.toJson());
                if (putString != null) {
                    putString.apply();
                }
            }
        }
    }

    public final synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                SharedPreferences.Editor putBoolean = edit.putBoolean("log_enabled", enabled);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
        // Disabling also drops the entries already kept in memory.
        if (!enabled) {
            recentLogs.clear();
        }
        Object value = counter.getValue();
        // Incrementing makes each toggle a new value, so the flow emits even when enabled did not
        // change.
        counter.setValue(((Number) value).longValue() + 1L);
    }

    public final synchronized List<LogEntry> getRecentLogs() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return CollectionsKt.toList(recentLogs);
    }

    // Days since the epoch in the local time zone, rounded down.
    public static long epochDay(long millis) {
        // Adds the zone offset in effect at that instant, including daylight saving.
        long local = millis + TimeZone.getDefault().getOffset(millis);
        long days = local / 86400000L;
        // Floors instead of truncating: for local = -1 ms, days is 0 with a nonzero remainder and
        // local is negative, so the result is -1.
        return local - 86400000L * days != 0L && ((local ^ 86400000L) >> 63 | 1L) < 0L ? days - 1L : days;
    }
}

/*
 * Counts per-package traffic in memory, keyed by package, network, local day, hour and counter
 * type, and writes the counts to a SQLite table in batches. recordTraffic and addToCounter add to
 * the buffer, which is flushed when more than 30 seconds have passed since the last flush. Every
 * query flushes first, so its totals include buffered amounts. Nothing reaches disk until
 * openDatabase succeeds; until then counts only build up in memory. The shared static state is
 * guarded by the monitor of the single instance.
 */
package app.filter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.evlenex.sweep.SweepApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;

public final class TrafficStats {
    /**
     * Null until openDatabase succeeds; every method skips disk work while it is null.
     */
    public static SQLiteDatabase database;
    /**
     * Zero at start, so the first addToCounter call triggers a flush.
     */
    public static long lastFlushTime;
    public static final TrafficStats instance = new TrafficStats();
    /**
     * Amounts not yet written, summed per bucket.
     */
    public static final HashMap<TrafficKey, Long> pendingTotals = new HashMap<>();

    public final synchronized long queryTotalBytes(String pkg, int type, Period period, int netType) {
        flushToDatabase();
        Pair clause = buildQueryClause(pkg, type, period, netType);
        String selection = (String) clause.getFirst();
        String[] selectionArgs = (String[]) clause.getSecond();
        SQLiteDatabase db = database;
        long total = 0L;
        if (db != null) {
            // TOTAL yields 0.0 rather than NULL when no row matches, so the result is 0 when
            // nothing is found.
            Cursor cursor = db.rawQuery("SELECT TOTAL(amount) FROM traffic WHERE " + selection, selectionArgs);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // TOTAL returns a floating value, which is cast to long here and
                        // truncated.
                        total = (long) cursor.getDouble(0);
                    }
                } catch (Throwable th) {
                    // On an error the cursor is closed and the error is rethrown.
                    CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
            }
        }
        return total;
    }

    public final synchronized HashMap<String, Long> queryTotalsByPackage(int type, Period period, int netType) {
        flushToDatabase();
        Pair clause = buildQueryClause(null, type, period, netType);
        String selection = (String) clause.getFirst();
        String[] selectionArgs = (String[]) clause.getSecond();
        HashMap<String, Long> map = new HashMap<>();
        SQLiteDatabase db = database;
        if (db != null) {
            // One row per package; a package with no matching rows is absent from the map.
            Cursor cursor = db.rawQuery("SELECT pkg, TOTAL(amount) FROM traffic WHERE " + selection + " GROUP BY pkg", selectionArgs);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        map.put(cursor.getString(0), (long) cursor.getDouble(1));
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
            }
        }
        return map;
    }

    public final synchronized void recordTraffic(String pkg, boolean roaming, boolean isMetered, String groupId, long bytes) {
        // Every call counts once under type 3, whether or not it is metered.
        addToCounter(this, pkg, roaming, 3, 1);
        if (!isMetered) {
            return;
        }
        addToCounter(this, pkg, roaming, 4, 1);
        // Metered calls also count once under type 4 and add the byte amount under type 2.
        addToCounter(this, pkg, roaming, 2, bytes);
        // "regional" and "ads" share type 5; unlisted groups add nothing more.
        switch (groupId) {
            case "regional":
            case "ads":
                addToCounter(this, pkg, roaming, 5, 1);
                return;
            case "security":
                addToCounter(this, pkg, roaming, 7, 1);
                return;
            case "trackers":
                addToCounter(this, pkg, roaming, 6, 1);
                return;
            default:
                return;
        }
    }

    /**
     * A null pkg clears every package. Pending counts are removed too, so a later flush does not
     * write them back.
     */
    public final synchronized void clearTraffic(String pkg) {
        Iterator<TrafficKey> it = pendingTotals.keySet().iterator();
        while (it.hasNext()) {
            TrafficKey key = it.next();
            if (pkg == null || key.packageName.equals(pkg)) {
                it.remove();
            }
        }
        if (pkg == null) {
            SQLiteDatabase db = database;
            if (db != null) {
                db.delete("traffic", null, null);
            }
        } else {
            SQLiteDatabase db = database;
            if (db != null) {
                db.delete("traffic", "pkg = ?", new String[]{pkg});
            }
        }
    }

    public final synchronized void openDatabase(SweepApp context) {
        Object result;
        if (database != null) {
            return;
        }
        try {
            // The helper creates the table on first open (schema version 1).
            result = new TrafficDbHelper(context, "traffic.db", null, 1).getWritableDatabase();
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // If opening fails, database stays null and the next call retries.
        SQLiteDatabase db = (SQLiteDatabase) (result instanceof Result.Failure ? null : result);
        database = db;
        if (db != null) {
            // Drops rows 90 or more days old; with current day 100, days up to 10 are deleted.
            db.delete("traffic", "day <= ?", new String[]{String.valueOf(getCurrentDay(this) - 90)});
        }
    }

    public final synchronized void flushToDatabase() {
        // Stamped before the early return, so the 30-second throttle restarts even when nothing is
        // written.
        lastFlushTime = System.currentTimeMillis();
        SQLiteDatabase db = database;
        if (db == null || pendingTotals.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            Iterator<Map.Entry<TrafficKey, Long>> it = pendingTotals.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<TrafficKey, Long> next = it.next();
                TrafficKey key = next.getKey();
                long amount = next.getValue().longValue();
                // All writes share one transaction, so a failure rolls them all back.
                db.execSQL("UPDATE traffic SET amount = amount + ? WHERE pkg = ? AND net = ? AND day = ? AND hour = ? AND type = ?", new Object[]{Long.valueOf(amount), key.packageName, String.valueOf(key.networkType), String.valueOf(key.day), String.valueOf(key.hour), String.valueOf(key.type)});
                ContentValues contentValues = new ContentValues();
                contentValues.put("pkg", key.packageName);
                contentValues.put("net", Integer.valueOf(key.networkType));
                contentValues.put("day", Long.valueOf(key.day));
                contentValues.put("hour", Integer.valueOf(key.hour));
                contentValues.put("type", Integer.valueOf(key.type));
                contentValues.put("amount", Long.valueOf(amount));
                // Only inserts when the update above found no existing row.
                db.insertWithOnConflict("traffic", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Reached only if no write threw, so a failed batch stays buffered for the next flush.
        pendingTotals.clear();
    }

    public static long getCurrentDay(TrafficStats stats) {
        long currentTimeMillis = System.currentTimeMillis();
        long localTime = currentTimeMillis + TimeZone.getDefault().getOffset(currentTimeMillis);
        // The offset turns UTC into local time before it is split into 86,400,000 ms days; a local
        // time of −1 ms truncates to day 0, and the correction below gives −1.
        long day = localTime / 86400000L;
        // Rounds down for times before the epoch.
        return localTime - 86400000L * day != 0L && (localTime ^ 86400000L) < 0L ? day - 1L : day;
    }

    public final Pair buildQueryClause(String pkg, int type, Period period, int netType) {
        Pair dayRange = getDayRange(period, getCurrentDay(this));
        long startDay = ((Number) dayRange.getFirst()).longValue();
        long endDay = ((Number) dayRange.getSecond()).longValue();
        // With pkg "x", type 2 and net 1 the clause becomes "type = ? AND day BETWEEN ? AND ? AND
        // pkg = ? AND net = ?", with the arguments in the same order.
        ArrayList<String> clauses = CollectionsKt.arrayListOf(new String[]{"type = ?", "day BETWEEN ? AND ?"});
        ArrayList<String> args = CollectionsKt.arrayListOf(new String[]{String.valueOf(type), String.valueOf(startDay), String.valueOf(endDay)});
        if (pkg != null) {
            clauses.add("pkg = ?");
            args.add(pkg);
        }
        // 7 matches every network.
        if (netType != 7) {
            clauses.add("net = ?");
            args.add(String.valueOf(netType));
        }
        return new Pair(CollectionsKt.joinToString(clauses, " AND ", "", "", -1, "...", null), args.toArray(new String[0]));
    }

    public static Pair getDayRange(Period period, long currentDay) {
        // The first constant covers today only and the second covers yesterday only. Any other
        // period covers its last `days` days up to today, so 7 days ending at day 100 give 94 to
        // 100.
        int ordinal = period.ordinal();
        if (ordinal == 0) {
            return new Pair(Long.valueOf(currentDay), Long.valueOf(currentDay));
        }
        return ordinal != 1 ? new Pair(Long.valueOf((currentDay - period.days) + 1), Long.valueOf(currentDay)) : new Pair(Long.valueOf(currentDay - 1), Long.valueOf(currentDay - 1));
    }

    public static void addToCounter(TrafficStats stats, String pkg, boolean roaming, int type, long amount) {
        long currentTimeMillis = System.currentTimeMillis();
        synchronized (stats) {
            // Zero or negative amounts are dropped.
            if (amount <= 0) {
                return;
            }
            int offset = TimeZone.getDefault().getOffset(currentTimeMillis);
            // Network 2 for roaming, otherwise 1.
            int network = roaming ? 2 : 1;
            long localTime = currentTimeMillis + offset;
            long dayLength = 86400000;
            // Floor division and modulo, so times before the epoch fall on the right day and hour.
            long day = localTime / dayLength - ((localTime % dayLength == 0 || (localTime ^ dayLength) >= 0) ? 0 : 1);
            long timeOfDay = localTime % dayLength;
            // Adding a day to a negative remainder keeps the hour between 0 and 23; 13 h 5 ms into
            // a day gives hour 13.
            int hour = (int) ((timeOfDay < 0 ? timeOfDay + dayLength : timeOfDay) / 3600000);
            TrafficKey trafficKey = new TrafficKey(pkg, network, day, hour, type);
            Long previous = pendingTotals.get(trafficKey);
            pendingTotals.put(trafficKey, Long.valueOf((previous != null ? previous.longValue() : 0L) + amount));
            // This flush runs inside the monitor held above, and flushToDatabase is re-entrant on
            // it.
            if (currentTimeMillis - lastFlushTime > 30000) {
                stats.flushToDatabase();
            }
        }
    }

    public static String formatBytes(long bytes) {
        double value = bytes;
        String unit;
        // Uses binary units: 1,536 bytes becomes "1.50 KB", and 1,023 becomes "1023.00 B".
        if (value >= 1.073741824E9d) {
            value /= 1.073741824E9d;
            unit = " GB";
        } else if (value >= 1048576.0d) {
            value /= 1048576.0d;
            unit = " MB";
        } else if (value >= 1024.0d) {
            value /= 1024.0d;
            unit = " KB";
        } else {
            unit = " B";
        }
        // Two decimals, with the default locale's decimal separator.
        return String.format(Locale.getDefault(), "%.2f", Arrays.copyOf(new Object[]{Double.valueOf(value)}, 1)) + unit;
    }

    public static long getQuotaBytes(String groupId, boolean isMetered, boolean isRoaming) {
        // Example: "ads", unmetered and roaming gives 15 / 2 = 7 (integer division), then 7 × 1024
        // = 7168.
        long quota = groupId.equals("trackers") ? 5 : 15;
        if (isMetered) {
            quota *= 2;
        } else if (isRoaming) {
            quota /= 2;
        }
        return quota * 1024;
    }

    /**
     * Both periods that cover a single day use 24 hourly buckets, with the hour passed through
     * coerceIn with bounds 0 and 23. Other periods use one bucket per day, and days outside the
     * range are dropped. Example: startDay 94 and a sample for day 96 go to bucket 2.
     */
    public static List buildChartData(ArrayList entries, Period period, long currentDay) {
        long[] totals;
        long startDay = ((Number) getDayRange(period, currentDay).getFirst()).longValue();
        if (period == Period.TODAY || period == Period.YESTERDAY) {
            // One bucket per hour.
            totals = new long[24];
            for (Object entry : entries) {
                Triple sample = (Triple) entry;
                // The hourly branch ignores the day in each sample.
                int hour = RangesKt.coerceIn(((Number) sample.getSecond()).intValue(), 0, 23);
                totals[hour] += ((Number) sample.getThird()).longValue();
            }
        } else {
            // One bucket per day of the period.
            totals = new long[period.days];
            for (Object entry : entries) {
                Triple sample = (Triple) entry;
                int index = (int) (((Number) sample.getFirst()).longValue() - startDay);
                if (index >= 0 && index < totals.length) {
                    totals[index] += ((Number) sample.getThird()).longValue();
                }
            }
        }
        // The list has 24 entries or period.days entries, with empty buckets left at 0.
        return ArraysKt.toList(totals);
    }
}

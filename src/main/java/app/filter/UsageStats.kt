/*
 * Counts events per group and saved bytes for one day, and when record sees a new day it moves the
 * old day's total into a per-day history. The object round-trips through JSON, and recentCounts
 * builds a seven-day series from the live counts and the history.
 */
package app.filter

import org.json.JSONObject

class UsageStats(
    var day: Long,
    val counts: HashMap<String, Long>,
    val history: HashMap<Long, Long>,
    var saved: Long
) {

    constructor() : this(0, HashMap(), HashMap(), 0)

    fun record(groupId: String, today: Long, savedBytes: Long) {
        // On a new day the old total is stored first, and then history is pruned to
        // today-6..today-1, so with today=10 it keeps keys 4 to 9.
        if (today != day) {
            // Skipped when counts is empty, so an idle day adds no entry.
            if (counts.isNotEmpty()) history[day] = counts.values.sum()
            // Keep only the days in the week before today
            history.keys.removeAll { it <= today - 7 || it >= today }
            day = today
            counts.clear()
            saved = 0
        }
        counts[groupId] = (counts[groupId] ?: 0L) + 1
        saved += savedBytes
    }

    companion object {
        /** Reads back what toJson wrote (LogState's "today" preference). */
        @JvmStatic
        fun fromJson(json: String): UsageStats {
            val root = JSONObject(json)
            val counts = root.getJSONObject("counts")
            val history = root.getJSONObject("history")
            return UsageStats(
                root.getLong("day"),
                counts.keys().asSequence().associateWithTo(HashMap()) { counts.getLong(it) },
                history.keys().asSequence().associateTo(HashMap()) { it.toLong() to history.getLong(it) },
                root.getLong("saved")
            )
        }
    }

    fun toJson(): String = JSONObject()
        .put("day", day)
        .put("saved", saved)
        .put("counts", JSONObject(counts as Map<*, *>))
        .put("history", JSONObject(history.entries.associate { it.key.toString() to it.value }))
        .toString()

    /**
     * Oldest first: index 0 is today-6 and the last index is today.
     */
    fun recentCounts(today: Long): ArrayList<Long> = (today - 6..today).mapTo(ArrayList()) { d ->
        when (d) {
            // If today is not the stored day, today's events haven't been recorded yet, so the
            // result is 0.
            today -> if (d == day) counts.values.sum() else 0L
            day -> counts.values.sum()
            else -> history[d] ?: 0L
        }
    }
}

/*
 * Builds status text and filter defaults for the DNS filter, and creates one shared FilterManager
 * on demand. obtainManager makes and refreshes that manager once, under
 * FilterManager.sharedState's lock. buildDiagnostics then reads it along with device details,
 * VpnStore state and today's block counts, and times its lookups. isFilterEnabled falls back to
 * matchesLanguage when no saved choice exists.
 */
package app.dns.status

import android.content.Context
import android.os.Build
import app.filter.LogState
import status.VpnStore
import io.evlenex.sweep.R
import java.util.Locale

object StatusReporter {

    // An empty language list means the filter applies to every device language.
    fun matchesLanguage(languages: List<String>): Boolean {
        // Only the primary subtag is kept, e.g. "pt-BR" becomes "pt", so a listed "pt-PT" matches
        // through startsWith.
        val deviceLanguage = Locale.getDefault().toLanguageTag().substringBefore('-')
        return languages.isEmpty() || languages.any { it.startsWith(deviceLanguage) }
    }

    suspend fun obtainManager(context: Context): FilterManager {
        // Lock-free fast path; the check repeats after locking so two concurrent callers cannot
        // each create a manager.
        FilterManager.instance?.let { return it }
        FilterManager.sharedState.lock()
        try {
            FilterManager.instance?.let { return it }
            // refresh() runs before the instance is published, so callers going through here never
            // get an unrefreshed manager.
            val manager = FilterManager(context.applicationContext).apply { refresh() }
            FilterManager.instance = manager
            return manager
        } finally {
            FilterManager.sharedState.unlock()
        }
    }

    fun buildDiagnostics(context: Context, manager: FilterManager): String {
        val sb = StringBuilder()
        sb.appendLine(context.getString(R.string.app_name) + " 0.7.1 (15, direct)")
        sb.appendLine("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}")
        val protection = VpnStore.state.value
        val engine = VpnStore.mode.ifEmpty { "-" }
        val encryption = VpnStore.dnsState.ifEmpty { "-" }
        var privDnsBypass = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cm = context.getSystemService(android.net.ConnectivityManager::class.java)
            cm?.allNetworks?.forEach { net ->
                val caps = cm.getNetworkCapabilities(net)
                // A null capabilities result makes this comparison false, so that network is
                // skipped.
                if (caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == false &&
                    cm.getLinkProperties(net)?.privateDnsServerName != null) privDnsBypass = true
            }
        }
        sb.appendLine("protection: $protection, engine: $engine, encrypted DNS: $encryption, private DNS bypass: $privDnsBypass")
        val blocked = synchronized(LogState.INSTANCE) {
            val stats = LogState.stats
            // Counts from an earlier day are reported as 0, not as stale totals.
            if (LogState.epochDay(System.currentTimeMillis()) == stats.day) stats.counts.values.sum() else 0L
        }
        sb.appendLine("blocked today: $blocked")
        val rt = Runtime.getRuntime()
        val usedKb = (rt.totalMemory() - rt.freeMemory()) / 1024
        val rules = manager.ruleCount()
        val load = manager.lastUpdated
        val names = Array(64) { "cdn$it.static.example-$it.com" }
        // Warm-up pass, then the timed lookups.
        for (i in 0 until 2_000) manager.checkHost(names[i % names.size])
        val t0 = System.nanoTime()
        for (i in 0 until 20_000) manager.checkHost(names[i % names.size])
        // Integer division truncates, and the average includes loop overhead.
        val nsPerCheck = (System.nanoTime() - t0) / 20_000
        sb.append("rules: $rules, load: $load ms, lookup: $nsPerCheck ns, java heap: $usedKb KB")
        return sb.toString()
    }

    fun isFilterEnabled(context: Context, filterId: String, languages: List<String>): Boolean {
        val prefs = context.getSharedPreferences("filters", Context.MODE_PRIVATE)
        // A saved per-filter choice wins; the language match is only the default.
        return prefs.getBoolean("filter_on_$filterId", matchesLanguage(languages))
    }
}

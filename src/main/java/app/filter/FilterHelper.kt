/*
 * Creates the shared app services once and answers filter and diagnostics queries. initManager
 * lazily creates and starts a single AppServices. isFilterEnabled reads a stored per-filter
 * switch, or else matches the filter's languages against the system language. buildDiagnostics
 * builds a five-line report from DNS state, today's block count and a timed lookup benchmark.
 */
package app.filter

import dns.DnsState
import stats.ApiCache
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import io.evlenex.sweep.R
import kotlinx.coroutines.sync.withLock
import java.util.Locale

class FilterHelper() {

	suspend fun initManager(context: Context): AppServices {
		// fast path: already initialized
		AppServices.instance?.let { return it }
		// Checks again under the lock so that concurrent callers create and start only one
		// AppServices, which is published only after start() returns.
		return AppServices.mutex.withLock {
			AppServices.instance ?: AppServices(context.applicationContext).apply {
				start()
				AppServices.instance = this
			}
		}
	}

	fun isFilterEnabled(context: Context, filterId: String, languages: List<String>): Boolean {
		val prefs = context.getSharedPreferences("filters", Context.MODE_PRIVATE)
		// A stored choice wins; without one, the default comes from the system language.
		return prefs.getBoolean("filter_on_$filterId", matchesLanguage(languages))
	}

	companion object {

		val INSTANCE = FilterHelper()

		val ALT_INSTANCE = FilterHelper()

		private fun matchesLanguage(languages: List<String>): Boolean {
			val locale = Locale.getDefault()
			// For example "en-US" gives "en", which matches a filter language "en-GB" through
			// startsWith.
			val systemLang = locale.toLanguageTag().substringBefore('-')

			if (languages.isEmpty()) return true // empty = enabled always

			return languages.any { it.startsWith(systemLang) ==true }
		}

	fun buildDiagnostics(context: Context, manager: AppServices): String {
		val appName = context.getString(R.string.app_name)
		val versionLine = "$appName 0.8.1 (17, direct)"

		val device = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}"

		val protectionState = DnsState.protection.current()
		val cosmeticEngine = DnsState.engineName.ifEmpty { "-" }
		val dns = DnsState.encryptedDns.ifEmpty { "-" }
		var privateDnsBypass = false
		// Private DNS names can only be read from API 28 on; any non-VPN network with one set
		// makes the bypass true.
		if (Build.VERSION.SDK_INT >= 28) {
			val cm = context.getSystemService(ConnectivityManager::class.java)
			if (cm != null) {
				for (net in cm.allNetworks) {
					val caps = cm.getNetworkCapabilities(net) ?: continue
					if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue
					val linkProperties = cm.getLinkProperties(net)
					if (linkProperties?.privateDnsServerName != null) {
						privateDnsBypass = true
						break
					}
				}
			}
		}
		val engine = "protection: $protectionState, engine: $cosmeticEngine, " +
			"encrypted DNS: $dns, private DNS bypass: $privateDnsBypass"

		val blockedToday = synchronized(ApiCache.lock) {
			val cache = ApiCache.todayCache
			// A cache left over from an earlier day reports 0.
			if (ApiCache.dayOf(System.currentTimeMillis()) == cache.date) cache.perFilter.values.sum() else 0L
		}
		val blocked = "blocked today: $blockedToday"

		val runtime = Runtime.getRuntime()
		val heapKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024
		val ruleCount = manager.ruleCount()
		val loadMs = manager.loadMs
		val probes = Array(64) { i -> "cdn$i.static.example-$i.com" }
		// 2000 warm-up lookups come before the timed 20000; "and 63" cycles the index 0 to 63 over
		// the 64 probes, and the result is the integer average in nanoseconds per lookup.
		repeat(2000) { manager.lookup(probes[it and 63]) }
		val start = System.nanoTime()
		repeat(20000) { manager.lookup(probes[it and 63]) }
		val lookupNs = (System.nanoTime() - start) / 20000
		val engineLine = "rules: $ruleCount, load: $loadMs ms, " +
			"lookup: $lookupNs ns, java heap: $heapKb KB"

		return listOf(versionLine, device, engine, blocked, engineLine).joinToString("\n")
	}
	}
}

package app.dns.status

import android.content.Context
import java.io.File
import app.sweep.work.SweepUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.ui2.TaggedWrapper
import okhttp3.Request
import app.filter.HostRules
import app.license3.ClockSource
import app.license3.LicenseChecker
import app.license3.LicenseState

class FilterSync(context: Context) {

    val appContext: Context = context.applicationContext

    val fileStore = TaggedWrapper(File(appContext.filesDir, "filters"))

    val loader =
        FilterApiClient(
            store = fileStore,
            prefs = FilterPrefs(appContext),
            query = run {
                val groups = AppUtils.getInstance().groupIds
                "?schema=2" + if (groups.isEmpty()) "" else
                    "&category=" + groups.sorted().joinToString(",")
            },
            policy = { filter -> AppUtils.getInstance().isFilterEnabled(appContext, filter.id) },
        )

    suspend fun cleanUpAndReload(): SyncResult = mutex.withLock {
        val filterPrefs = appContext.getSharedPreferences("filters", Context.MODE_PRIVATE)
        val editor = filterPrefs.edit()
        // Clearing the versions and the non-ext- files forces every filter to download again.
        filterPrefs.all.keys
            .filter { it.startsWith("version_") }
            .forEach { editor.remove(it) }
        editor.commit()

        fileStore.listIds()
            .filterNot { id -> id.startsWith("ext-") }
            .forEach { id -> fileStore.fileFor(id).delete() }

        val result = syncFilters()
        // This reload still runs when syncFilters returns early on a failed fetch.
        FilterEngine.getInstance(appContext).reload()
        result
    }

    suspend fun updateFilters(): SyncResult = mutex.withLock { syncFilters() }

    suspend fun syncFilters(): SyncResult {
        val prefs = loader.prefs

        val update = run {
            val list = try {
                loader.fetchFilters()
            } catch (e: Exception) {
                return@run FetchFailed("filters: " + (e.message ?: e.javaClass.simpleName))
            }
            val downloads = try {
                loader.fetchDownloadUris()
            } catch (e: Exception) {
                return@run FetchFailed("download-uris: " + (e.message ?: e.javaClass.simpleName))
            }
            val store = loader.store
            val versions = prefs.preferences
            val updatedIds = mutableListOf<String>()

            list.forEach { filter ->
                if (filter.type != "network") return@forEach
                if (!loader.policy(filter)) return@forEach
                val uris = downloads[filter.id] ?: return@forEach
                val remoteVersion = uris.version
                val storedVersion = versions.getString("version_${filter.id}", null)
                val file = store.fileFor(filter.id)

                // A filter is skipped only when the stored version matches and its file still
                // exists, so a deleted file is downloaded again even if the version is unchanged.
                if (storedVersion == remoteVersion && file.isFile) return@forEach

                val content = try {
                    loader.fetchBytes(uris.url)
                } catch (e: Exception) {
                    // A failed download skips only this filter; the rest of the list still syncs.
                    return@forEach
                }
                // The version, group and language entries are written only when the store write
                // returns true, so a failed write is retried on the next sync.
                if (store.write(content, filter.id, uris.checksum)) {
                    prefs.putVersion(filter.id, remoteVersion)
                    prefs.putVersion("group:${filter.id}", filter.group)
                    prefs.putVersion("lang:${filter.id}", filter.languages.joinToString(","))
                    updatedIds.add(filter.id)
                }
            }

            // This is reached even when single downloads fail, but not when either list fetch
            // fails.
            versions.edit().putLong("last_check_at", System.currentTimeMillis()).apply()

            if (updatedIds.isEmpty()) NoUpdates else FiltersUpdated(updatedIds)
        }

        val tdsDir = TaggedWrapper(File(appContext.filesDir, "tds"))

        val tdsChanged = try {
            val req =
                Request.Builder().apply {
                    url("${loader.baseUrl}/sweep/v1/tds.json")
                    method("GET", null)
                    val storedTds = prefs.preferences.getString("version_sweep-tds", null)

                    // Only send the stored tag while the cached file still exists
                    if (storedTds != null && tdsDir.fileFor("sweep-tds").isFile) {
                        header("If-None-Match", "\"$storedTds\"")
                    }
                }

            val response = loader.client.newCall(req.build()).execute()
            response.use {
                // A weak tag such as W/"abc" is stored as abc; the If-None-Match header wraps it
                // in quotes again.
                val etag = response.header("ETag")?.removePrefix("W/")?.trim('"')
                // Any status other than 200, including 304, leaves bytes null, so nothing is
                // written and HostRules is not reloaded.
                val bytes = if (response.code == 200) response.body?.bytes() else null

                if (bytes != null && !etag.isNullOrEmpty() && tdsDir.write(bytes, "sweep-tds", etag)) {
                    prefs.putVersion("sweep-tds", etag)
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            // silently ignore tds failure
            false
        }
        if (tdsChanged) HostRules.load(tdsDir.fileFor("sweep-tds"))

        val licensePrefs = appContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseChecker()
        val clock = ClockSource.clock
        val status = licensePrefs.getString("status", "none") ?: "none"
        val plan = licensePrefs.getString("plan", null)
        // A negative stored value means no expiry is set.
        val expiresAt = licensePrefs.getLong("expires_at", -1L).takeIf { it >= 0L }
        val checkedAt = licensePrefs.getLong("checked_at", 0L)
        val licenseKey = licensePrefs.getString("license_key", null)
        val released = licensePrefs.getBoolean("released", false)
        val isValid = LicenseState(status, plan, expiresAt, checkedAt, licenseKey, released)
            .isWithinGrace(clock())

        // External sources are checked only while the license is within grace.
        val externalChanged = if (isValid) {
            SweepUtils.loadExternalSources(appContext)
                .filter { it.enabled }
                .count { source -> loader.verifyDownload(source.url) }
        } else {
            0
        }

        // This returns only after the tds and external sources are handled, so they still sync
        // when the filter fetch fails; the catalog update and engine reload are skipped.
        if (update is FetchFailed) {
            return SyncFailed(update.message)
        }

        runCatching {
            FilterCatalog.update(appContext, loader.fetchCatalog("filter-groups"), loader.fetchCatalog("filters"))
        }

        FilterEngine.getInstance(appContext).reload()

        return if (update !is FiltersUpdated && externalChanged <= 0) {
            Idle
        } else {
            UpdatedWithExternals((update as? FiltersUpdated)?.ids ?: emptyList(), externalChanged)
        }
    }

    companion object {

        // Serializes filter updates across all instances
        val mutex = Mutex()

    }
}

/*
 * Downloads network filter lists whose version changed, a tds file through a conditional GET, and
 * enabled external lists when the stored license passes its grace check, then folds these into one
 * SyncResult. cleanUpAndReload first clears stored version_ keys and every non-"ext-" file so each
 * filter is fetched again; updateFilters syncs without clearing. Both take the companion mutex,
 * while syncFilters takes no lock itself. A failed filters or download-uris fetch still lets the
 * tds and external steps run, but then returns FailedSync before the catalog is saved and the
 * status refreshed.
 */
package app.dns.status

import android.content.Context
import java.io.File
import app.sweep.work.SweepUtils
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.ui2.TaggedWrapper
import okhttp3.Request
import app.AppUtils
import app.filter.HostRules
import app.ui.handlers.MultiActionListener
import licensing.CurrentTimeMillis
import licensing.LicenseApi
import licensing.LicenseState

class FilterSync(context: Context) {

    val appContext: Context = context.applicationContext

    val fileStore = TaggedWrapper(File(appContext.filesDir, "filters"))

    val loader =
        FilterApiClient(
            fileStore,
            FilterPrefs(appContext),
            run {
                // The query is built once, at construction; sorting keeps it stable, so groups 5
                // and 2 give "?schema=2&category=2,5", and no groups give just "?schema=2".
                val groups = AppUtils.getInstance().groupIds
                "?schema=2" + if (groups.isEmpty()) "" else
                    "&category=" + groups.sorted().joinToString(",")
            },
            MultiActionListener(3, this),
            0,
        )

    suspend fun cleanUpAndReload(): SyncResult = mutex.withLock {
        val filterPrefs = appContext.getSharedPreferences("filters", Context.MODE_PRIVATE)
        val editor = filterPrefs.edit()
        filterPrefs.all.keys
            .filter { it.startsWith("version_") }
            .forEach { editor.remove(it) }
        // commit writes synchronously, so the removals are stored before syncFilters reads
        // versions.
        editor.commit()

        // Files whose ids start with "ext-" are kept.
        fileStore.listFileNames()
            .filterNot { id -> (id as String).startsWith("ext-") }
            .forEach { id -> fileStore.resolveFile(id as String).delete() }

        val result = syncFilters()
        StatusReporter.obtainManager(appContext).refresh()
        result
    }

    suspend fun updateFilters(): SyncResult = mutex.withLock { syncFilters() }

    suspend fun syncFilters(): SyncResult {
        val prefs = loader.prefs

        val update = run {
            val list = try {
                loader.fetchFilters()
            } catch (e: Exception) {
                // return@run only makes update a FailedDownload; the tds, license and external
                // steps below still run.
                return@run FailedDownload("filters: " + (e.message ?: e.javaClass.simpleName))
            }
            val downloads = try {
                loader.fetchDownloadUris()
            } catch (e: Exception) {
                return@run FailedDownload("download-uris: " + (e.message ?: e.javaClass.simpleName))
            }
            val store = loader.store
            val versions = prefs.prefs
            val updatedIds = arrayListOf<String>()

            list.forEach { filter ->
                if (filter.type != "network") return@forEach
                if (!loader.policy(filter)) return@forEach
                val uris = downloads[filter.id] ?: return@forEach
                val remoteVersion = uris.version
                val storedVersion = versions.getString("version_${filter.id}", null)
                val file = store.resolveFile(filter.id)

                // A matching version is not enough: a missing file forces a fresh download.
                if (storedVersion == remoteVersion && file.isFile) return@forEach

                val content = try {
                    loader.fetchBytes(uris.url)
                } catch (e: Exception) {
                    // A failed download skips only this filter and leaves no trace in the result.
                    return@forEach
                }
                // Versions, group and languages are saved only when the write returns true, so a
                // failed write is retried on the next sync.
                if (store.writeVerifiedFile(content, filter.id, uris.sha256)) {
                    prefs.saveVersion(filter.id, remoteVersion)
                    prefs.saveVersion("group:${filter.id}", filter.groupId)
                    prefs.saveVersion("lang:${filter.id}", filter.languages.joinToString(","))
                    updatedIds.add(filter.id)
                }
            }

            // Recorded even when no filter changed.
            versions.edit().putLong("last_check_at", System.currentTimeMillis()).apply()

            if (updatedIds.isEmpty()) Empty.INSTANCE else FilterIdsUpdated(updatedIds)
        }

        val tdsDir = TaggedWrapper(File(appContext.filesDir, "tds"))

        val tdsChanged = try {
            val req =
                Request.Builder().apply {
                    url("${loader.baseUrl}/sweep/v1/tds.json")
                    method("GET", null)
                    val storedTds = prefs.prefs.getString("version_sweep-tds", null)

                    // Only send the stored tag while the cached file still exists
                    if (storedTds != null && tdsDir.resolveFile("sweep-tds").isFile) {
                        // The tag is sent quoted, matching how the ETag is unquoted below.
                        header("If-None-Match", "\"$storedTds\"")
                    }
                }

            val response = loader.client.newCall(req.build()).execute()
            response.use {
                // A weak prefix and quotes are stripped, so W/"abc" becomes abc; that value is
                // both passed to writeVerifiedFile and stored as the version.
                val etag = response.header("ETag")?.removePrefix("W/")?.trim('"')
                // Any non-200 code, such as 304 when the tag matches, yields null bytes and so
                // false.
                val bytes = if (response.code == 200) response.body?.bytes() else null

                if (bytes != null && !etag.isNullOrEmpty() && tdsDir.writeVerifiedFile(bytes, "sweep-tds", etag)) {
                    prefs.saveVersion("sweep-tds", etag)
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            // silently ignore tds failure
            false
        }
        // HostRules reloads only when a new file was written.
        if (tdsChanged) HostRules.load(tdsDir.resolveFile("sweep-tds"))

        val licensePrefs = appContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseApi()
        val clock = CurrentTimeMillis.CLOCK
        val status = licensePrefs.getString("status", "none") ?: "none"
        val plan = licensePrefs.getString("plan", null)
        // A negative stored value, including the -1 default, becomes null.
        val expiresAt = licensePrefs.getLong("expires_at", -1L).takeIf { it >= 0L }
        val checkedAt = licensePrefs.getLong("checked_at", 0L)
        val licenseKey = licensePrefs.getString("license_key", null)
        val released = licensePrefs.getBoolean("released", false)
        val isValid = LicenseState(status, plan, expiresAt, checkedAt, licenseKey, released)
            .isWithinGrace(clock() as Long)

        // Counts sources whose downloadExternalList returned true; without a valid license nothing
        // is fetched and the count is 0.
        val externalChanged = if (isValid) {
            SweepUtils.loadExternalFilters(appContext)
                .filter { (it as FilterSource).enabled }
                .count { source -> loader.downloadExternalList((source as FilterSource).url) }
        } else {
            0
        }

        if (update is FailedDownload) {
            return FailedSync(update.reason)
        }

        // A catalog fetch or save failure is ignored and does not change the result.
        runCatching {
            CatalogStore.saveCatalog(appContext, loader.fetchText("filter-groups"), loader.fetchText("filters"))
        }

        StatusReporter.obtainManager(appContext).refresh()

        // For example, two updated ids and no external changes give UpdatedWithExternals([a, b],
        // 0); Empty with three external changes gives an empty id list and 3.
        return if (update !is FilterIdsUpdated && externalChanged <= 0) {
            Idle.INSTANCE
        } else {
            UpdatedWithExternals((update as? FilterIdsUpdated)?.filterIds ?: emptyList<String>(), externalChanged)
        }
    }

    companion object {

        // Serializes filter updates across all instances
        val mutex = Mutex()

    }
}

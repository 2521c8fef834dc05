package app.ui.support

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import io.evlenex.sweep.R
import io.evlenex.sweep.ui.about.AboutActivity
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity
import io.evlenex.sweep.ui.license.LicenseActivity
import io.evlenex.sweep.ui.main.MainActivity
import io.evlenex.sweep.ui.protection.FilterGroupActivity
import io.evlenex.sweep.vpn.SweepVpnService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.dns.status.StatusReporter

import licensing.LicenseApi
import licensing.LicenseManager
import licensing.LicenseState
import licensing.DeviceSeat

import androidx.lifecycle.BackgroundJob
import androidx.work.impl.constraints.controllers.ConstraintController
import app.license2.LicenseFormatKt
import app.sweep.work.SweepUtils
import app.ui.handlers.SettingsPanel
import app.ui.listeners.RowFactory
import databinding.ItemRowBinding
import java.io.File
import kotlin.coroutines.Continuation
import update.HttpResponseHolder

/**
 * Builds the diagnostics summary off the main thread, logs it, shows it in the
 * diagnostics row's detail label and makes the row tappable via
 * [ShareOnClickListener].
 */
suspend fun AboutActivity.loadDiagnostics(diagCell: ItemRowBinding) {
    val row: View = diagCell.root
    val manager = StatusReporter.obtainManager(applicationContext)
    // The summary is built on Dispatchers.Default. The row is only updated after that returns.
    val summary = withContext(Dispatchers.Default) {
        StatusReporter.buildDiagnostics(this@loadDiagnostics, manager)
    }
    Log.i("SweepDiag", summary)

    // The row becomes clickable only once the summary exists, so sharing always has the full text.
    row.setOnClickListener(ShareOnClickListener(this, summary))
    row.isClickable = true
    diagCell.subtitle.text = getString(R.string.about_diagnostics_detail) + "\n\n" + summary
}

/**
 * Fetches [url], shows a toast if that failed, then refreshes the screen
 * either way.
 */
suspend fun ExternalListsActivity.fetchExternalList(url: String) {
    val ok = withContext(Dispatchers.IO, BackgroundJob(this, url, null, 2) as suspend CoroutineScope.() -> Any?) as Boolean
    if (!ok) {
        Toast.makeText(this, R.string.external_fetch_failed, Toast.LENGTH_LONG).show()
    }
    // This runs whether or not the fetch succeeded.
    loadLists()
}

/**
 * Looks up [key]. On success shows the cached plan in the status row and the
 * license details; on failure replaces the panel with an error row that has a
 * Try again action.
 */
suspend fun LicenseActivity.loadLicense(key: String) {
    val result = withContext(Dispatchers.IO) { licenseResult(key) }
    if (result.ok) {
        val prefs = applicationContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
        val status = prefs.getString("status", "none") ?: "none"
        val planName = prefs.getString("plan", null)
        // A missing key reads as -1L, so it also ends up as no expiry.
        val expiresAtRaw = prefs.getLong("expires_at", -1L)
        // A negative value means no expiry is stored.
        val expiresAt = if (expiresAtRaw < 0L) null else expiresAtRaw
        val checkedAt = prefs.getLong("checked_at", 0L)
        val licenseKey = prefs.getString("license_key", null)
        val released = prefs.getBoolean("released", false)
        val plan = LicenseState(status, planName, expiresAt, checkedAt, licenseKey, released).plan
        // With no plan, the status row keeps whatever text it already had.
        if (plan != null) {
            statusRow?.let {
                it.value.text = formatPlan(plan, result.seats)
                it.value.visibility = View.VISIBLE
            }
        }
        LicenseFormatKt.showDevices(this, binding.content, result, key) { seat ->
            // A device's release action releases that seat under the same key.
            releaseSeat(key, seat as DeviceSeat)
        }
    } else {
        // Old panel content is removed first, so the error row is the only row shown.
        binding.content.removeAllViews()
        RowFactory.inflateRow(
            binding.content,
            LicenseFormatKt.upgradeErrorMessage(this, result.error, result.retryAt, null),
            null, 0, null, getString(R.string.devices_try_again),
            { lifecycleScope.launch { loadLicense(key) } }, null, 32,
        )
        binding.content.visibility = View.VISIBLE
    }
}

/**
 * Registers a listener on the controller's tracker for [scope] (reading and
 * logging the initial state and starting the tracker for the first listener),
 * then suspends until [scope] is closed.
 */
suspend fun ConstraintController<*>.trackConstraints(scope: ProducerScope<Any?>) {
    // Library code (androidx.work ConstraintController.track's body): the library's own track() does it.
    track().collect { scope.send(it) }
}

/**
 * Checks the stored license and, if it is valid, syncs the filters.
 * Returns whether the license is valid.
 */
suspend fun MainActivity.refreshState(): Boolean {
    val prefs = FilterPrefs(
        applicationContext.applicationContext.getSharedPreferences(
            "license",
            Context.MODE_PRIVATE,
        )
    )
    val licensed = LicenseManager(prefs, LicenseApi()).refresh(false)
    // Filters are synced only when the license check passes.
    if (licensed) FilterSync(applicationContext).updateFilters()
    return licensed
}

/**
 * Loads the filter manager, then refreshes the license state and runs the
 * update check in the background, refreshing the UI after each step.
 */
suspend fun MainActivity.syncFilters() {
    filterManager = StatusReporter.obtainManager(applicationContext)
    refreshUi()
    val licensed = withContext(Dispatchers.IO) { refreshState() }
    if (licensed) {
        refreshUi()
    }
    // The update check runs whatever the license result was, and the UI is refreshed once more
    // after it.
    withContext(Dispatchers.IO) { SweepUtils.fetchLatestRelease() }
    refreshUi()
}

/**
 * Downloads the update described by [info], publishes the result and, if a
 * file arrived, opens the package installer for it.
 */
suspend fun SettingsPanel.loadUpdateFile(info: HttpResponseHolder) {
    val host = host as MainActivity
    val file = withContext(Dispatchers.IO, BackgroundJob(host, info, null, 5) as suspend CoroutineScope.() -> Any?) as File?
    // A failed download sets the failure text, and a successful one clears it. The banner is shown
    // either way.
    items = if (file == null) host.getString(R.string.app_update_failed) else null
    populateSettings()
    if (file != null) {
        val authority = "${host.packageName}.files"
        val uri = FileProvider.getUriForFile(host, authority, file)
        val install = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        host.startActivity(install)
    }
}

/**
 * Loads the filter manager and shows its groups.
 */
suspend fun FilterGroupActivity.loadFilters() {
    val mgr = StatusReporter.obtainManager(applicationContext)
    FilterGroupActivity.populateFilterGroup(this, mgr)
}

/**
 * Loads the filter manager, reloads it and shows its groups.
 */
suspend fun FilterGroupActivity.reloadFilters() {
    val mgr = StatusReporter.obtainManager(applicationContext)
    // The manager is reloaded before the groups are shown, so they reflect the reloaded state.
    mgr.refresh()
    FilterGroupActivity.populateFilterGroup(this, mgr)
}

/**
 * Runs the service's upstream check once a minute while [scope] is active.
 */
suspend fun SweepVpnService.monitorUpstream(scope: CoroutineScope) {
    while (scope.isActive) {
        // The delay comes first, so the first check runs one minute after start. Cancelling during
        // the delay ends the loop.
        delay(60_000L)
        runPeriodicCheck()
    }
}

/**
 * Lets [this] task emit into [scope].
 */
suspend fun Flow<Any?>.collectInto(scope: ProducerScope<Any?>) {
    // Library code (kotlinx ChannelFlow's producer, whose collectTo is not public): collect into the scope.
    collect { scope.send(it) }
}

/**
 * Java's handle on the functions above: `new SupportCoroutine(target, [arg,] null, kind)` handed to
 * launch runs the function of [kind], counted in the order they stand in this file.
 */
class SupportCoroutine(private val target: Any, private val arg: Any?, cont: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    constructor(target: Any, cont: Continuation<*>?, kind: Int) : this(target, null, cont, kind)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> (target as AboutActivity).loadDiagnostics(arg as ItemRowBinding)
            1 -> (target as ExternalListsActivity).fetchExternalList(arg as String)
            2 -> (target as LicenseActivity).loadLicense(arg as String)
            3 -> (target as ConstraintController<*>).trackConstraints(scope as ProducerScope<Any?>)
            4 -> (target as MainActivity).refreshState()
            5 -> (target as MainActivity).syncFilters()
            6 -> (target as SettingsPanel).loadUpdateFile(arg as HttpResponseHolder)
            7 -> (target as FilterGroupActivity).loadFilters()
            8 -> (target as FilterGroupActivity).reloadFilters()
            9 -> (target as SweepVpnService).monitorUpstream(scope)
            else -> (target as Flow<Any?>).collectInto(scope as ProducerScope<Any?>)
        }
    }
}

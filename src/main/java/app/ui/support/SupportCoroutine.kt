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
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.dns.status.StatusReporter

import app.license3.LicenseApi
import app.license3.LicenseClient
import app.license3.LicenseState

import databinding.RowBinding
import licenseview.errorText
import licenseview.fetchStatus
import licenseview.showLicenseDetails
import app.ui.ItemRowFactory
import panels.UpdateBanner
import panels.checkForUpdates
import updates.HttpResponseHolder
import app.coroutines.DeviceStateTask
import app.constraints.ConstraintTag
import constraints.ConstraintController
import constraints.ListenerRemover
import constraints.TrackListener
import logging.Logger

/**
 * Builds the diagnostics summary off the main thread, logs it, shows it in the
 * diagnostics row's detail label and makes the row tappable via
 * [ShareOnClickListener].
 */
suspend fun AboutActivity.loadDiagnostics(diagCell: RowBinding) {
    val row: View = diagCell.rowLayout
    val manager = StatusReporter.obtainManager(applicationContext)
    // The summary is built on Dispatchers.Default. The row is only updated after that returns.
    val summary = withContext(Dispatchers.Default) {
        StatusReporter.buildDiagnostics(this@loadDiagnostics, manager)
    }
    Log.i("SweepDiag", summary)

    // The row becomes clickable only once the summary exists, so sharing always has the full text.
    row.setOnClickListener(ShareOnClickListener(this, summary))
    row.isClickable = true
    diagCell.detailText.text = getString(R.string.about_diagnostics_detail) + "\n\n" + summary
}

/**
 * Fetches [url], shows a toast if that failed, then refreshes the screen
 * either way.
 */
suspend fun ExternalListsActivity.fetchExternalList(url: String) {
    val ok = withContext(Dispatchers.IO) {
        fetchList(url)
    }
    if (!ok) {
        Toast.makeText(this, R.string.external_fetch_failed, Toast.LENGTH_LONG).show()
    }
    // This runs whether or not the fetch succeeded.
    refreshLists()
}

/**
 * Looks up [key]. On success shows the cached plan in the status row and the
 * license details; on failure replaces the panel with an error row that has a
 * Try again action.
 */
suspend fun LicenseActivity.loadLicense(key: String) {
    val result = withContext(Dispatchers.IO) { fetchStatus(this@loadLicense, key) }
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
            statusRow?.let { it.valueText.text = formatPlan(plan, result.deviceLimit) }
        }
        showLicenseDetails(this, binding.content, result, key) {
            // The retry action runs the same lookup again with the same key.
            lifecycleScope.launch { loadLicense(key) }
        }
    } else {
        // Old panel content is removed first, so the error row is the only row shown.
        binding.content.removeAllViews()
        ItemRowFactory.addRow(
            binding.content,
            errorText(this, result.errorKind, result.errorDetail),
            buttonText = getString(R.string.devices_try_again),
            onButton = { lifecycleScope.launch { loadLicense(key) } },
        )
        binding.content.visibility = View.VISIBLE
    }
}

/**
 * Registers a listener on the controller's tracker for [scope] (reading and
 * logging the initial state and starting the tracker for the first listener),
 * then suspends until [scope] is closed.
 */
suspend fun ConstraintController.trackConstraints(scope: ProducerScope<Any?>) {
    val listener = TrackListener(this, scope)
    val constraintTracker = tracker
    // The add, the first-listener check and the tracker start all happen under one lock. This way
    // only one caller can start tracking.
    synchronized(constraintTracker.lock) {
        // If add reports the listener is already present, no initial state is delivered.
        if (constraintTracker.coroutines.add(listener)) {
            if (constraintTracker.coroutines.size == 1) {
                // The state is computed and stored before tracking starts, so the first listener
                // gets a value at once.
                constraintTracker.overrideConstraints = constraintTracker.computeConstraints()
                Logger.get().debug(
                    ConstraintTag.TAG,
                    constraintTracker.javaClass.simpleName + ": initial state = " + constraintTracker.overrideConstraints
                )
                constraintTracker.startTracking()
            }
            // Every newly added listener gets the current state, not just the first one.
            listener.onStateChanged(constraintTracker.overrideConstraints)
        }
    }
    // This suspends until the scope closes or is cancelled. Then ListenerRemover runs to
    // unregister the listener.
    scope.awaitClose(ListenerRemover(this, listener))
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
    val licensed = LicenseClient(prefs, LicenseApi()).check(false)
    // Filters are synced only when the license check passes.
    if (licensed) FilterSync(applicationContext).sync()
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
    withContext(Dispatchers.IO) { checkForUpdates() }
    refreshUi()
}

/**
 * Downloads the update described by [info], publishes the result and, if a
 * file arrived, opens the package installer for it.
 */
suspend fun UpdateBanner.loadUpdateFile(info: HttpResponseHolder) {
    val host = activity as MainActivity
    val file = withContext(Dispatchers.IO) { downloadApk(info) }
    // A failed download sets the failure text, and a successful one clears it. The banner is shown
    // either way.
    status = if (file == null) host.getString(R.string.app_update_failed) else null
    show()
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
    showGroups(mgr)
}

/**
 * Loads the filter manager, reloads it and shows its groups.
 */
suspend fun FilterGroupActivity.reloadFilters() {
    val mgr = StatusReporter.obtainManager(applicationContext)
    // The manager is reloaded before the groups are shown, so they reflect the reloaded state.
    mgr.reload()
    showGroups(mgr)
}

/**
 * Runs the service's upstream check once a minute while [scope] is active.
 */
suspend fun SweepVpnService.monitorUpstream(scope: CoroutineScope) {
    while (scope.isActive) {
        // The delay comes first, so the first check runs one minute after start. Cancelling during
        // the delay ends the loop.
        delay(60_000L)
        checkUpstream()
    }
}

/**
 * Lets [this] task emit into [scope].
 */
suspend fun DeviceStateTask.awaitPause(scope: ProducerScope<Any?>) {
    emitTo(scope)
}

/*
 * Releases a licence seat off the main thread and shows the outcome in the activity's status text.
 * releaseSeat builds a LicenseManager over the "license" shared preferences and calls release.
 * When this device's own seat is released successfully, it also runs FilterSync.updateFilters, and
 * the caller then refreshes the StatusReporter manager. updateLicenseState runs last whatever the
 * result.
 */
package app.license2

import android.content.Context
import android.view.View
import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.dns.status.StatusReporter
import app.license2.LicenseFormatKt.maskKey
import app.license2.LicenseFormatKt.platformName
import app.license2.LicenseFormatKt.upgradeErrorMessage
import licensing.DeviceSeat
import licensing.LicenseApi
import licensing.LicenseManager
import licensing.SeatsResult
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.license.LicenseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun licenseCheckCoroutine(
    activity: LicenseActivity,
    key: String,
    seat: DeviceSeat
) {
    // The release and the filter update run on Dispatchers.IO. The view changes below run back in
    // the caller's context.
    val result = withContext(Dispatchers.IO) { releaseSeat(activity, key, seat) }
    if (result.ok && seat.thisDevice) {
        val manager = StatusReporter.obtainManager(activity.applicationContext)
        manager.refresh()
    }
    // The status text is made visible on success and on failure alike.
    activity.binding.statusText.visibility = View.VISIBLE
    activity.binding.statusText.text = if (result.ok) {
        if (seat.thisDevice) {
            activity.getString(R.string.released_self, maskKey(key))
        } else {
            activity.getString(R.string.released_other, platformName(activity, seat.platform))
        }
    } else {
        // On failure the message is built from the result's error and its retryAt and
        // releasesResetAt fields.
        upgradeErrorMessage(activity, result.error, result.retryAt, result.releasesResetAt)
    }
    activity.updateLicenseState()
}

private suspend fun releaseSeat(
    activity: LicenseActivity,
    key: String,
    seat: DeviceSeat
): SeatsResult {
    val prefs = FilterPrefs(
        activity.applicationContext.applicationContext.getSharedPreferences(
            "license",
            Context.MODE_PRIVATE
        )
    )
    val client = LicenseManager(prefs, LicenseApi())
    val result = client.release(key, seat)
    // Filters are updated only for this device's own seat, not when another device's seat is
    // released.
    if (result.ok && seat.thisDevice) {
        FilterSync(activity.applicationContext).updateFilters()
    }
    return result
}

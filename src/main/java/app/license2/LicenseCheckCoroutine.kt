package app.license2

import android.content.Context
import android.view.View
import app.dns.status.FilterManager
import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.license3.DeviceInfo
import app.license3.DeviceList
import app.license3.LicenseApi
import app.license3.LicenseClient
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.license.LicenseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun licenseCheckCoroutine(
    activity: LicenseActivity,
    key: String,
    seat: DeviceInfo
) {
    // The release runs on the IO dispatcher; the view updates below run after it returns, on the
    // caller's context.
    val result = withContext(Dispatchers.IO) { releaseSeat(activity, key, seat) }
    // Only releasing this device's own seat refreshes the filter manager; releasing another
    // device's seat only changes the message.
    if (result.success && seat.isCurrent) {
        val manager = FilterManager.obtainManager(activity.applicationContext)
        manager.refresh()
    }
    activity.binding.statusText.visibility = View.VISIBLE
    activity.binding.statusText.text = if (result.success) {
        if (seat.isCurrent) {
            activity.getString(R.string.released_self, i5.d_2.U0(key))
        } else {
            activity.getString(R.string.released_other, platformName(activity, seat.platform))
        }
    } else {
        upgradeErrorMessage(activity, result.errorCode, result.errorMessage, result.errorDetail)
    }
    activity.refreshUi()
}

private suspend fun releaseSeat(
    activity: LicenseActivity,
    key: String,
    seat: DeviceInfo
): DeviceList {
    // Same "license" preferences file the license dialog reads.
    val prefs = FilterPrefs(
        activity.applicationContext.applicationContext.getSharedPreferences(
            "license",
            Context.MODE_PRIVATE
        )
    )
    val client = LicenseClient(prefs, LicenseApi())
    val result = client.release(key, seat)
    // Filters resync inside the IO block, before the result goes back for the UI updates.
    if (result.success && seat.isCurrent) {
        FilterSync(activity.applicationContext).updateFilters()
    }
    return result
}

package app.license

import android.content.Context
import android.view.View
import app.dns.status.FilterManager
import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.license2.LicenseFormat
import app.license2.LicenseTask
import app.license3.LicenseApi
import app.license3.LicenseClient
import app.ui.BaseActivity
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.license.LicenseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LicenseActivity.checkLicense(task: LicenseTask) {
    // Refresh and filter sync run on the IO dispatcher; view updates below run on the caller's
    // context.
    val error = withContext(Dispatchers.IO) {
        val result = task.refreshLicense()
        // A null result means the refresh succeeded, so filters are synced only then.
        if (result == null) {
            // updating filter immediately
            FilterSync(applicationContext).updateFilters()
        }
        result
    }
    if (error == null) {
        // List update follows a successful refresh, after the IO block has returned.
        FilterManager.obtainManager(applicationContext).updateLists()
    }
    // The status view is shown for both success and error.
    binding.status.visibility = View.VISIBLE
    if (error == null) {
        binding.status.setText(R.string.license_refreshed)
    } else {
        // opens the license preferences and creates an API client; neither result is used here
        applicationContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseApi()
        binding.status.text = LicenseFormat.upgradeErrorMessage(this, error, null)
    }
    // Runs in both outcomes.
    updateStatus()
}

/** Updates the license status with [license]; the block yields the error message or null. */
fun BaseActivity.updateLicense(license: String): suspend CoroutineScope.() -> String? = {
    val prefs = applicationContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
    val error = LicenseClient(FilterPrefs(prefs), LicenseApi()).updateLicenseStatus(license)
    if (error == null) {
        // Filters sync only when updateLicenseStatus returned no error.
        FilterSync(applicationContext).updateFilters()
    }
    error
}

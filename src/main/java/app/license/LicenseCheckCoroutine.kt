package app.license

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dns.status.FilterPrefs
import app.dns.status.FilterSync
import app.dns.status.StatusReporter
import app.license2.LicenseFormatKt
import app.license2.LicenseTask
import licensing.LicenseApi
import licensing.LicenseManager
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.license.LicenseActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LicenseActivity.checkLicense(task: LicenseTask) {
    // Refresh and filter sync run on the IO dispatcher; view updates below run on the caller's
    // context.
    val error = withContext(Dispatchers.IO) {
        val result = task.invoke() as String?
        // A null result means the refresh succeeded, so filters are synced only then.
        if (result == null) {
            // updating filter immediately
            FilterSync(applicationContext).updateFilters()
        }
        result
    }
    if (error == null) {
        // List update follows a successful refresh, after the IO block has returned.
        StatusReporter.obtainManager(applicationContext).refresh()
    }
    // The status view is shown for both success and error.
    binding.statusText.visibility = View.VISIBLE
    if (error == null) {
        binding.statusText.setText(R.string.license_refreshed)
    } else {
        // opens the license preferences and creates an API client; neither result is used here
        applicationContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseApi()
        binding.statusText.text = LicenseFormatKt.upgradeErrorMessage(this, error, null, null)
    }
    // Runs in both outcomes.
    updateLicenseState()
}

/** Updates the license status with [license]; the block yields the error message or null. */
fun AppCompatActivity.updateLicense(license: String): suspend CoroutineScope.() -> String? = {
    val prefs = applicationContext.applicationContext.getSharedPreferences("license", Context.MODE_PRIVATE)
    val error = LicenseManager(FilterPrefs(prefs), LicenseApi()).activate(license)
    if (error == null) {
        // Filters sync only when activate returned no error.
        FilterSync(applicationContext).updateFilters()
    }
    error
}

/** The check of [task] launched from Java ([LicenseTask] kind 0). */
class LicenseCheckCoroutine(private val activity: LicenseActivity, private val task: LicenseTask) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.checkLicense(task)
}

package app.license2

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dns.status.FilterManager
import app.dns.status.FilterPrefs
import app.license.LicenseCheckCoroutine
import app.license3.LicenseApi
import app.license3.LicenseClient
import app.sweep.work.ReportItem
import h.j_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import u2.e_2

suspend fun showLicenseDialog(
    activity: j_2,
    binding: e_2,
    onCheckAgain: () -> Unit,
    dialog: ReportItem,
    key: String
) {
    // A null result means the check passed; any non-null string is an error code.
    val result = withContext(Dispatchers.IO) { LicenseCheckCoroutine(activity, key) }
    if (result != null) {
        if (result == "seat_limit") {
            val prefs = FilterPrefs(
                activity.applicationContext.applicationContext
                    .getSharedPreferences("license", Context.MODE_PRIVATE)
            )
            val client = LicenseClient(prefs, LicenseApi())
            // Launched in the activity's lifecycle scope, so it ends with the activity and this
            // function returns without waiting for it.
            activity.lifecycleScope.launch {
                upgradeSeatCoroutine(dialog, activity, key, client, binding, onCheckAgain)
            }
            return
        }
        // The preferences and the API are loaded here but not used.
        activity.applicationContext.applicationContext
            .getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseApi()
        (dialog.messageText as TextView).text = upgradeErrorMessage(activity, result, null)
        (dialog.checkButton as Button).isEnabled = true
        return
    }
    // On success, the manager refreshes before the dialog closes and onCheckAgain runs.
    val manager = FilterManager.obtainManager(activity.applicationContext)
    manager.refresh()
    binding.dismiss()
    onCheckAgain()
}

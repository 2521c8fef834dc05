/*
 * Submits a licence key from a bottom sheet and acts on the string returned by updateLicense,
 * where null leads to the success path. On "seat_limit" it launches UpgradeSeatCoroutine with a
 * new LicenseManager and leaves the dialog open. Other results are shown in the sheet's status
 * text, and the submit button is enabled again. LicenseDialogCoroutine exposes showLicenseDialog
 * as a suspend function of a CoroutineScope.
 */
package app.license2

import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dns.status.FilterPrefs
import app.dns.status.StatusReporter
import app.license.updateLicense
import app.license2.LicenseFormatKt.upgradeErrorMessage
import app.sweep.work.ReportItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import licensing.LicenseApi
import licensing.LicenseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun showLicenseDialog(
    activity: AppCompatActivity,
    dialog: BottomSheetDialog,
    onDone: () -> Unit,
    binding: ReportItem,
    key: String
) {
    val result = withContext(Dispatchers.IO, activity.updateLicense(key))
    if (result != null) {
        if (result == "seat_limit") {
            val prefs = FilterPrefs(
                activity.applicationContext.applicationContext
                    .getSharedPreferences("license", Context.MODE_PRIVATE)
            )
            val client = LicenseManager(prefs, LicenseApi())
            // The upgrade is launched, not awaited, so this function returns at once. The upgrade
            // keeps running in lifecycleScope and is cancelled when the activity's lifecycle ends.
            activity.lifecycleScope.launch {
                UpgradeSeatCoroutine(binding, activity, key, client, dialog, onDone)
            }
            return
        }
        // The preferences and the API are loaded here but not used.
        activity.applicationContext.applicationContext
            .getSharedPreferences("license", Context.MODE_PRIVATE)
        LicenseApi()
        (binding.statusText as TextView).text = upgradeErrorMessage(activity, result, null, null)
        (binding.submit as Button).isEnabled = true
        return
    }
    // On success, the manager refreshes before the dialog closes and onDone runs.
    val manager = StatusReporter.obtainManager(activity.applicationContext)
    manager.refresh()
    dialog.dismiss()
    onDone()
}

/** The licence check launched from Java by the sheet's submit button ([ClickHandler] kind 0). */
class LicenseDialogCoroutine(
    private val activity: AppCompatActivity,
    private val dialog: BottomSheetDialog,
    private val onDone: () -> Unit,
    private val binding: ReportItem,
    private val key: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not passed on to showLicenseDialog.
     */
    override suspend fun invoke(scope: CoroutineScope) =
        showLicenseDialog(activity, dialog, onDone, binding, key)
}

/*
 * Checks a license key's seats off the main thread, then updates a bottom-sheet form. On failure
 * it shows only an error message; on success it shows the seat-limit text and fills the devices
 * container, handing each shown device a release handler.
 */
package app.license2

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.license2.LicenseFormatKt.showDevices
import app.license2.LicenseFormatKt.upgradeErrorMessage
import io.evlenex.sweep.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sweep.work.ReportItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import licensing.LicenseManager

suspend fun UpgradeSeatCoroutine(
    binding: ReportItem,
    activity: AppCompatActivity,
    key: String,
    source: LicenseManager,
    dialog: BottomSheetDialog,
    onDone: () -> Unit,
) {
    val status = binding.statusText as TextView
    // The seats lookup runs on the IO dispatcher; the lines after it resume on the caller's
    // context, where the views are changed.
    val verify = withContext(Dispatchers.IO) { source.seats(key) }
    // The button is re-enabled once the check is done, whatever its outcome.
    val confirmBtn = binding.submit as Button
    confirmBtn.isEnabled = true

    if (!verify.ok) {
        status.text = upgradeErrorMessage(activity, verify.error, verify.retryAt, null)
        return
    }

    status.text = when {
        // Zero or one seat takes the singular text; for example, 3 seats picks the plural text
        // formatted with 3.
        verify.seats <= 1 -> activity.getString(R.string.upgrade_error_seat_limit_one)
        else -> activity.getString(R.string.upgrade_error_seat_limit_n, verify.seats)
    }
    val container = binding.devicesContainer as LinearLayout
    // The release handler gets the same dialog, done callback, manager and key, so acting on a
    // listed device can reuse them.
    showDevices(
        activity,
        container,
        verify,
        key,
        DeviceReleaseHandler(activity, binding, dialog, onDone, source, key),
    )
}

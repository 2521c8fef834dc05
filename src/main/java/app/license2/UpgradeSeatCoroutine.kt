package app.license2

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import h.BaseActivity
import io.evlenex.sweep.R
import j5.Dispatchers
import j5.withContext
import app.sweep.work.ReportItem
import u2.BottomSheetDialog
import app.license3.LicenseClient

suspend fun UpgradeSeatCoroutine(
    binding: ReportItem,
    activity: BaseActivity,
    key: String,
    source: LicenseClient,
    resolver: BottomSheetDialog,
    host: () -> Unit,
) {
    val status = binding.statusView as TextView
    // Only the verification call runs on the IO dispatcher; the view updates after it do not.
    val verify = withContext(Dispatchers.IO) { verifyUpgradeAuth(source, key) }
    // The button is re-enabled once the check is done, whatever its outcome.
    val confirmBtn = binding.button as Button
    confirmBtn.isEnabled = true

    // On failure the error text replaces the status, and no device list is shown.
    if (!verify.success) {
        status.text = upgradeErrorMessage(activity, verify.planName, verify.expiresAt)
        return
    }

    status.text = when {
        // A limit of zero or below also takes the singular message.
        verify.seatLimit <= 1 -> activity.getString(R.string.upgrade_error_seat_limit_one)
        else -> activity.getString(R.string.upgrade_error_seat_limit_n, verify.seatLimit)
    }
    val container = binding.devicesContainer as LinearLayout
    showDevices(
        activity,
        container,
        verify,
        key,
        DeviceReleaseHandler(activity, binding, resolver, host, source, key),
    )
}

package app.license2

import android.view.View
import app.dns.status.FilterManager
import app.license3.DeviceInfo
import app.license3.LicenseClient
import app.sweep.work.ReportItem
import app.ui2.BaseActivity
import app.ui2.SheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConnectDialog internal constructor(
    private val views: ReportItem,
    private val activity: BaseActivity,
    private val dialog: SheetDialog,
    private val onDone: () -> Unit,
    private val settings: LicenseClient,
    private val key: String,
    private val config: DeviceInfo,
) {

    /**
     * The license check runs off the main thread. On failure the dialog stays open with an error.
     */
    suspend fun run() {
        val r = withContext(Dispatchers.IO) {
            val coro = LicenseCoroutine(settings, key, config, null)
            coro.run()
        }
        if (!r.active) {
            views.statusText.text = licenseErrorMessage(activity, r.kind, r.first, r.second)
            return
        }
        // The container is hidden before activation and stays hidden if activation fails.
        views.container.visibility = View.GONE
        val filter = withContext(Dispatchers.IO) {
            TunnelStarter.lookUpLicense(settings, key, activity)
        }
        if (filter != null) {
            views.statusText.text =
                activationErrorMessage(activity, filter, settings.expiresAt)
            return
        }
        // Filters are reloaded before the dialog is dismissed and onDone runs.
        val manager = FilterManager.obtain(activity.applicationContext)
        manager.reload()
        dialog.dismiss()
        onDone()
    }

}

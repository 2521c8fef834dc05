/*
 * Releases the device seat for `key` on the IO dispatcher, then activates the key through
 * `TunnelStarter.lookUpLicense`. If either step fails, the error goes into `statusText` and the
 * sheet stays open. Only when both succeed are the status manager refreshed, the sheet dismissed
 * and `onDone` called. It is typed as a suspend function of `CoroutineScope`, so it can be
 * launched directly.
 */
package app.license2

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dns.status.StatusReporter
import app.license2.LicenseFormatKt.upgradeErrorMessage
import app.sweep.work.ReportItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import licensing.DeviceSeat
import licensing.LicenseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConnectDialog internal constructor(
    private val views: ReportItem,
    private val activity: AppCompatActivity,
    private val dialog: BottomSheetDialog,
    private val onDone: () -> Unit,
    private val settings: LicenseManager,
    private val key: String,
    private val config: DeviceSeat,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is ignored; all work happens in `run`.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val r = withContext(Dispatchers.IO) {
            settings.release(key, config)
        }
        if (!r.ok) {
            views.statusText.text = upgradeErrorMessage(activity, r.error, r.retryAt, r.releasesResetAt)
            return
        }
        // The container is hidden as soon as the release succeeds, so a later activation error
        // shows with the container already gone.
        views.container.visibility = View.GONE
        val filter = withContext(Dispatchers.IO) {
            TunnelStarter.lookUpLicense(settings, key, activity)
        }
        // A non-null result is an error message; its retry time comes from
        // `settings.cachedRetryAt`, and no releases-reset time is passed.
        if (filter != null) {
            views.statusText.text =
                upgradeErrorMessage(activity, filter, settings.cachedRetryAt, null)
            return
        }
        val manager = StatusReporter.obtainManager(activity.applicationContext)
        manager.refresh()
        dialog.dismiss()
        onDone()
    }

}

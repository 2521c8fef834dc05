package app.ui.handlers

import io.evlenex.sweep.R
import io.evlenex.sweep.ui.main.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dns.status.FailedSync
import app.dns.status.FilterSync
import app.dns.status.Idle
import app.dns.status.UpdatedWithExternals
import app.sweep.work.SweepUtils

/** Java launches these as `new ListsUpdateCoroutine(panel, null, kind)`: kind 1 the lists' update, 2 the app's update check. */
class ListsUpdateCoroutine(val panel: SettingsPanel, continuation: Continuation<*>?, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = if (kind == 1) updateLists(panel) else checkAppUpdate(panel)
}

suspend fun updateLists(panel: SettingsPanel) {
    val activity = panel.host as MainActivity
    // The id count below is passed twice, once to choose the plural form and once to fill it, so 1
    // id and 3 ids read differently.
    val result = withContext(Dispatchers.IO) {
        FilterSync(activity.applicationContext).updateFilters()
    }
    // Turns the update result into the message shown to the user.
    panel.callback = when (result) {
        is UpdatedWithExternals ->
            activity.resources.getQuantityString(
                R.plurals.lists_updated_count, result.filterIds.size, result.filterIds.size,
            )
        is Idle -> activity.getString(R.string.latest_filter_guide)
        is FailedSync -> activity.getString(R.string.lists_failed, result.reason)
    }
    // Runs only after callback holds the new message.
    activity.refreshUi()
}

suspend fun checkAppUpdate(panel: SettingsPanel) {
    withContext(Dispatchers.IO) {
        refreshReleaseInfo()
    }
    (panel.host as MainActivity).refreshUi()
}

// Drops the cached release info by asking the update server again.
private fun refreshReleaseInfo() {
    SweepUtils.fetchLatestRelease()
}

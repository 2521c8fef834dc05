package app.ui.handlers

import g0.MainContext
import io.evlenex.sweep.ui.main.MainActivity
import j5.Dispatchers
import j5.withContext
import app.dns.status.FilterSync

suspend fun RefreshOverviewCoroutine(overview: MainContext) {
    // refreshUi waits until the cleanup and reload finish on the IO dispatcher.
    withContext(Dispatchers.IO) {
        val ctx = (overview.host as MainActivity).applicationContext
        FilterSync(ctx).cleanUpAndReload()
    }
    (overview.host as MainActivity).refreshUi()
}

/*
 * Reloads the filter state for the overview's activity on the IO dispatcher, then redraws that
 * activity; Java code starts it through the wrapper class.
 */
package app.ui.handlers

import app.main.MainContext
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.dns.status.FilterSync

/** Java launches this as `new RefreshOverviewCoroutine(overview, null, kind)`. */
class RefreshOverviewCoroutine(val overview: MainContext, continuation: Continuation<*>?, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshOverview(overview)
}

suspend fun refreshOverview(overview: MainContext) {
    withContext(Dispatchers.IO) {
        val ctx = overview.activity.applicationContext
        FilterSync(ctx).cleanUpAndReload()
    }
    // Runs only after the reload returns, since withContext suspends until its block completes.
    overview.activity.refreshUi()
}

/*
 * Holds coroutines for the main screen: one passes each log counter value to an overview callback,
 * one polls the tunnel state, and one refreshes status then redraws.
 */
package app.ui.handlers

import io.evlenex.sweep.ui.main.MainActivity
import kotlinx.coroutines.delay
import status.VpnState
import app.filter.LogState
import app.dns.status.StatusReporter

/**
 * Declared to return Nothing, so it only ends by cancellation or an exception.
 */
suspend fun StartupCoroutine(activity: MainActivity): Nothing {
    LogState.counter.collect(OverviewRefreshCallback(activity))
}

// Every 20 seconds, refreshes the overview while the tunnel is paused.
suspend fun PausedRefreshCoroutine(activity: MainActivity): Nothing {
    while (true) {
        delay(20000L)
        // The first check happens only after the first 20-second wait.
        if (MainActivity.currentTunnelState() == VpnState.PAUSED) {
            activity.overview.refresh()
        }
    }
}

suspend fun ReloadFiltersCoroutine(activity: MainActivity) {
    StatusReporter.obtainManager(activity.applicationContext).refresh()
    activity.refreshUi()
}

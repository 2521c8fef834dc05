package app.ui.handlers

import io.evlenex.sweep.ui.main.MainActivity
import j5.delay
import l4.TunnelState
import app.filter.LogState
import app.dns.status.FilterManager

/**
 * Declared Nothing, so it never returns normally. It ends only by cancellation or an exception
 * from collect.
 */
suspend fun StartupCoroutine(activity: MainActivity): Nothing {
    LogState.counterAlias.collect(OverviewRefreshCallback(activity))
}

// Every 20 seconds, refreshes the overview while the tunnel is paused.
suspend fun PausedRefreshCoroutine(activity: MainActivity): Nothing {
    while (true) {
        delay(20000L)
        if (MainActivity.currentTunnelState() == TunnelState.PAUSED) {
            activity.overview.refresh()
        }
    }
}

suspend fun ReloadFiltersCoroutine(activity: MainActivity) {
    FilterManager.getInstance(activity.applicationContext).reload()
    activity.refreshUi()
}

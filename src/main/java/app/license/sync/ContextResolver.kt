package app.license.sync

import kotlinx.coroutines.flow.FlowCollector

// Emits the first status that differs from the default one, or the default when every status matches it.
internal class ContextResolver : suspend (FlowCollector<Status>, Array<Status>) -> Unit {

    /**
     * Emits exactly one status per call. An empty array also emits the default.
     */
    override suspend fun invoke(collector: FlowCollector<Status>, statuses: Array<Status>) {
        val length = statuses.size
        var index = 0
        var fallback: Status = CloseHelper.DEFAULT
        var chosen: Status?
        while (true) {
            fallback = CloseHelper.DEFAULT
            if (index >= length) {
                chosen = null
                break
            }
            chosen = statuses[index]
            if (chosen != fallback) {
                break
            }
            index++
        }
        // A null choice means no element differed from the default, so the default is emitted.
        val status: Status = chosen ?: fallback
        collector.emit(status)
    }
}

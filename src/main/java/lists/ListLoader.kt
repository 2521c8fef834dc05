package lists

import app.license.updateLists
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The body of ExternalListsActivity.loadLists(): reloads the filter engine, so the hosts of the
 * enabled external lists are blocked.
 */
class ListLoader(
    private val activity: ExternalListsActivity,
    completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.updateLists()
    }
}

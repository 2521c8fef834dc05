/*
 * Lets the external lists screen refresh the status manager from a coroutine.
 */
package app.license

import app.dns.status.StatusReporter
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity

suspend fun ExternalListsActivity.updateLists() {
    StatusReporter.obtainManager(this.applicationContext).refresh()
}

package app.license

import app.dns.status.FilterManager
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity

suspend fun ExternalListsActivity.updateLists() {
    // Passes the application context rather than the activity itself.
    FilterManager.obtainManager(this.applicationContext).updateLists()
}

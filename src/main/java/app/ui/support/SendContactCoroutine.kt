package app.ui.support

import app.license.b0_2
import app.ui.handlers.z_2
import io.evlenex.sweep.ui.about.ContactActivity
import org.json.JSONObject
import app.dns.status.FilterApiClient
import app.dns.status.FilterManager
import app.dns.status.StatusReporter

// Posts the contact form; any failure along the way yields false.
suspend fun sendContact(
    type: String, email: String, message: String,
    includeDiagnostics: Boolean, activity: ContactActivity,
): Boolean {
    // Any exception from building the JSON, collecting diagnostics or the request is caught here
    // and returns false instead of propagating.
    return runCatching {
        val json = JSONObject()
            .put("type", type)
            .put("email", email)
            .put("message", message)
            .put("app_version", "0.7.1")
            .put("edition", "direct")
        if (includeDiagnostics) {
            val fm = FilterManager.statusReporter.obtainManager(activity.applicationContext)
            val raw = StatusReporter.buildDiagnostics(activity.applicationContext, fm)
            // Diagnostics are cut to their first 8000 characters; a shorter report goes whole.
            json.put("diagnostics", raw.take(8000))
        }
        val req = z_2().apply {
            t("https://contact.example/sweep/v1/contact")
            k("POST", b0_2.o(json.toString(), a6.e_2.s("application/json; charset=utf-8")))
        }.a()
        // use closes the result of c() even if its own c() throws; that Boolean is returned.
        w5.i(FilterApiClient.defaultClient, req).c().use { it.c() }
    }.getOrDefault(false)
}

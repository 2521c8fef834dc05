/*
 * Builds the contact payload as JSON, optionally adds diagnostics from StatusReporter, and posts
 * it synchronously with the shared FilterApiClient client, reducing everything to one Boolean.
 */
package app.ui.support

import io.evlenex.sweep.ui.about.ContactActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import app.dns.status.FilterApiClient
import app.dns.status.StatusReporter

// Posts the contact form; any failure along the way yields false.
suspend fun sendContact(
    type: String, email: String, message: String,
    includeDiagnostics: Boolean, activity: ContactActivity,
): Boolean {
    // runCatching also covers building the JSON and the diagnostics, so an error while collecting
    // diagnostics cancels the whole send instead of sending without them.
    return runCatching {
        val json = JSONObject()
            .put("type", type)
            .put("email", email)
            .put("message", message)
            .put("app_version", "0.7.1")
            .put("edition", "direct")
        if (includeDiagnostics) {
            val manager = StatusReporter.obtainManager(activity.applicationContext)
            val raw = StatusReporter.buildDiagnostics(activity.applicationContext, manager)
            // Only the first 8000 characters of the diagnostics are kept; a shorter string is kept
            // whole.
            json.put("diagnostics", raw.take(8000))
        }
        val req = Request.Builder().apply {
            url("https://contact.example/sweep/v1/contact")
            // The body is the JSON text encoded as UTF-8 and labelled as JSON.
            method("POST", json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        }.build()
        // use closes the response even if isSuccessful throws; that Boolean is returned.
        FilterApiClient.defaultClient.newCall(req).execute().use { it.isSuccessful }
    }.getOrDefault(false)
}

/*
 * Runs the contact send on the IO dispatcher and then updates views with the result, so callers
 * must resume on the main thread.
 */
package app.ui.support

import android.view.View
import android.widget.Button
import android.widget.TextView
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.about.ContactActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitContact(
    statusText: TextView, btnSend: Button, btnDone: Button,
    type: String, email: String, message: String,
    includeDiag: Boolean, activity: ContactActivity,
) {
    val success = withContext(Dispatchers.IO) {
        sendContact(type, email, message, includeDiag, activity)
    }
    statusText.setText(if (success) R.string.contact_sent else R.string.contact_failed)
    // Only a failure re-enables sending and shows the done button; a success leaves both as they
    // were.
    if (!success) {
        btnSend.isEnabled = true
        btnDone.visibility = View.VISIBLE
    }
}

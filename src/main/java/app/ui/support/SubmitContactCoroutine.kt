package app.ui.support

import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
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
    // Success closes the form with its notice; failure re-enables Send for a retry and shows Done.
    if (success) {
        Toast.makeText(activity, R.string.contact_sent, Toast.LENGTH_LONG).show()
        activity.finish()
    } else {
        btnSend.isEnabled = true
        btnDone.visibility = View.VISIBLE
    }
}

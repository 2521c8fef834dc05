/*
 * Validates a contact form on click and starts sending it. The email is trimmed and checked for
 * length and pattern, and the message must not be blank. The checked radio button's tag selects a
 * category. The submit button is then disabled, the other button hidden and a sending status
 * shown, before sendContact runs in the activity's lifecycleScope.
 */
package app.support

import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.about.ContactActivity
import kotlinx.coroutines.launch

class ContactSubmitListener(
    val emailInput: EditText,
    val messageInput: EditText,
    val activity: ContactActivity,
    val categoryGroup: RadioGroup,
    val diagnosticsCheckBox: CheckBox,
    val submitButton: MaterialButton,
    val hideButton: MaterialButton,
    val statusText: TextView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val email = this.emailInput.text.toString().trim()
        val message = this.messageInput.text.toString()
        // A 255-character address fails on length before the pattern check. The field shows the
        // error and nothing is sent.
        if (email.length > 254 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailInput.setError(this.activity.getString(R.string.contact_invalid_email))
            return
        }
        // The message is not trimmed, so text with content is sent exactly as typed.
        if (message.isBlank()) {
            this.messageInput.setError(this.activity.getString(R.string.contact_required))
            return
        }
        val categories = arrayOf("question", "bug_report", "feature_request")
        val group = this.categoryGroup

        val checkedButton =
            (group.findViewById(group.checkedRadioButtonId) as RadioButton)


        val tag = checkedButton.tag

        // The tag must be an Int from 0 to 2. For example, tag 1 gives "bug_report".
        val category = categories[tag as Int]

        val includeDiagnostics = this.diagnosticsCheckBox.isChecked
        val submitButton = this.submitButton
        // Disabling before launch stops repeated taps from sending twice while a send is pending.
        submitButton.setEnabled(false)

        val hideButton = this.hideButton
        hideButton.setVisibility(View.GONE)
        this.statusText.setText(io.evlenex.sweep.R.string.contact_sending)
        this.activity.lifecycleScope.launch {
            sendContact(
                StatusTextView = statusText,
                submitButton = submitButton,
                hideButton = hideButton,
                str = category,
                email = email,
                message = message,
                includeDiagnostics = includeDiagnostics,
                activity = activity
            )
        }
    }
}

/*
 * Handles the contact form's submit click by checking the trimmed email and requiring a non-blank
 * message. It then maps the checked radio button's tag to a type label, locks the form, and passes
 * everything to submitContact in the activity's lifecycle scope.
 */
package app.ui.support

import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import io.evlenex.sweep.R
import io.evlenex.sweep.ui.about.ContactActivity

import kotlinx.coroutines.launch

/**
 * Emails longer than this many characters are rejected before the pattern match.
 */
private const val MAX_EMAIL_LENGTH = 254

/**
 * Validates the contact form and starts the submission. The selected message
 * type is read from [typeGroup].
 */
class ContactSubmitListener(
    private val emailField: EditText,
    private val messageField: EditText,
    private val activity: ContactActivity,
    private val typeGroup: RadioGroup,
    private val includeLogCheckBox: CheckBox,
    private val submitButton: Button,
    private val cancelButton: Button,
    private val statusText: TextView,
) : View.OnClickListener {

    /**
     * Button click: validates email/message, resolves the selected type, and
     * launches [submitContact].
     */
    override fun onClick(v: View) {
        val emailValue = emailField.text.toString().trim()
        val messageValue = messageField.text.toString()

        // On failure the email field shows an error and the click returns without sending.
        if (emailValue.length > MAX_EMAIL_LENGTH || !Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
            emailField.error = activity.getString(R.string.contact_invalid_email)
            return
        }

        // This check runs only after the email passes, so each click sets at most one field error.
        if (messageValue.isBlank()) {
            messageField.error = activity.getString(R.string.contact_required)
            return
        }

        // Each radio button's tag is its index into this array.
        val labels = arrayOf("question", "bug_report", "feature_request")
        val checkedId = typeGroup.checkedRadioButtonId
        // This needs a checked button whose tag is an Int from 0 to 2; a tag of 1, for example,
        // gives bug_report.
        val messageType = labels[typeGroup.findViewById<RadioButton>(checkedId)!!.tag as Int]

        val includeLog = includeLogCheckBox.isChecked
        // Disabling the button here stops it from taking further clicks until something re-enables
        // it.
        submitButton.isEnabled = false
        cancelButton.visibility = View.GONE
        statusText.setText(R.string.contact_sending)

        activity.lifecycleScope.launch {
            submitContact(
                statusText,
                submitButton,
                cancelButton,
                messageType,
                emailValue,
                messageValue,
                includeLog,
                activity
            )
        }
    }
}

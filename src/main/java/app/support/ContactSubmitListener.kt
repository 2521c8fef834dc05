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
    /**
     * Checks the email first, then the message, and stops at the first invalid field. That way
     * only one error shows at a time.
     */
    override fun onClick(v: View) {
        val s2 = this.emailInput.text.toString().trim()
        val s3 = this.messageInput.text.toString()
        // 254 characters is the longest address the mail standard allows.
        if (s2.length > 254 || !Patterns.EMAIL_ADDRESS.matcher(s2).matches()) {
            this.emailInput.setError(this.activity.getString(R.string.contact_invalid_email))
            return
        }
        // The message is only checked for blank text and is sent untrimmed, unlike the email.
        if (s3.isBlank()) {
            this.messageInput.setError(this.activity.getString(R.string.contact_required))
            return
        }
        val strArr = arrayOf("question", "bug_report", "feature_request")
        val radioGroup = this.categoryGroup

        // A radio button must be checked; with none checked the cast throws.
        val radioButtonFindViewById =
            (radioGroup.findViewById(radioGroup.checkedRadioButtonId) as RadioButton)


        val objectTag = radioButtonFindViewById.tag

        // Each radio button's tag must be an Int from 0 to 2 that indexes this array.
        val s4 = strArr[objectTag as Int]

        val checked = this.diagnosticsCheckBox.isChecked
        val materialButton = this.submitButton
        // Disabled before the send starts so repeated taps cannot launch a second request.
        materialButton.setEnabled(false)

        val materialButton2 = this.hideButton
        materialButton2.setVisibility(View.GONE)
        this.statusText.setText(io.evlenex.sweep.R.string.contact_sending)
        // lifecycleScope cancels the send if the activity is destroyed.
        this.activity.lifecycleScope.launch {
            sendContact(
                StatusTextView = statusText,
                submitButton = submitButton,
                hideButton = hideButton,
                str = s4,
                email = s2,
                message = s3,
                includeDiagnostics = checked,
                activity = activity
            )
        }
    }
}

package app.prompt

import androidx.appcompat.app.AppCompatActivity
import app.license2.ClickHandler
import app.sweep.work.ReportItem
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The licence-key sheet: [key] fills the field when given; the submit button runs the check
 * ([ClickHandler] kind 0), which calls [onDone] after an activation.
 */
fun showDialog(activity: AppCompatActivity, key: String?, onDone: () -> Unit) {
    val dialog = BottomSheetDialog(activity)
    val binding = ReportItem.inflate(activity.layoutInflater)
    if (key != null) {
        binding.input.setText(key)
    }
    binding.submit.setOnClickListener(ClickHandler(binding, activity, dialog, onDone, 0))
    dialog.setContentView(binding.root)
    dialog.show()
}

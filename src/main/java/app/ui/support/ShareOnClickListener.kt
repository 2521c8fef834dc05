package app.ui.support

import android.content.Intent
import android.view.View
import io.evlenex.sweep.ui.about.AboutActivity

/** Tapping the diagnostics row shares [text] through the system share sheet. */
class ShareOnClickListener(private val activity: AboutActivity, private val text: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, null))
    }
}

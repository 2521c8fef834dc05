/*
 * Runs one background step for the report-text screen and writes its outcome into the activity's
 * view binding. It is the suspend block that a coroutine launcher calls, and it branches on
 * `mode`. In mode 0, `LicenseCoroutine` judges `payload` on the IO dispatcher, and the verdict
 * card is filled in from the resulting `Judgement`. In any other mode, `BackgroundJob` sends
 * `payload`, and the send status is updated. The view updates after each `withContext` run back on
 * the caller's context.
 */
package app.report

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.BackgroundJob

import io.evlenex.sweep.R
import io.evlenex.sweep.ui.report.ReportTextActivity

import app.license2.LicenseCoroutine

import judgement.Judgement
import judgement.Verdict

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlin.coroutines.Continuation

import org.json.JSONObject

/**
 * Mode 0 judges [payload] and shows the verdict; any other mode sends it as a report.
 */
class ReportTextCoroutine(
    private val activity: ReportTextActivity,
    private val payload: JSONObject,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The continuation is accepted but ignored, so this builds the same object as the primary
     * constructor.
     */
    constructor(activity: ReportTextActivity, payload: JSONObject, cont: Continuation<*>?, mode: Int) : this(activity, payload, mode)

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                // The result is either a `Judgement` or a `String` error message, and the else
                // branch below relies on exactly that split.
                val result = withContext(Dispatchers.IO, LicenseCoroutine(payload, activity, null) as suspend CoroutineScope.() -> Any?)
                // The report button is enabled only if consent is already checked when judging
                // ends.
                activity.binding.reportButton.isEnabled = activity.binding.consentCheck.isChecked
                if (result is Judgement) {
                    activity.binding.judgeHint.visibility = View.GONE
                    val reasons = result.reasons
                    val verdict = result.verdict
                    val advice = result.advice
                    // Picks four resources by ordinal: 0 is scam, 1 is suspicious, and 2 is no
                    // signals. The list is destructured into its first four elements.
                    val (labelRes, iconRes, colorRes, bgRes) = when (verdict.ordinal) {
                        0 -> listOf(R.string.judge_scam, R.drawable.ic_shield_ban, R.color.az_bad, R.color.az_bad_soft)
                        1 -> listOf(R.string.judge_suspicious, R.drawable.ic_alert, R.color.az_warn, R.color.az_warn_soft)
                        2 -> listOf(R.string.judge_no_signals, R.drawable.ic_shield_check, R.color.az_good, R.color.az_good_soft)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    val fg = ContextCompat.getColor(activity, colorRes)
                    activity.binding.verdictCard.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, bgRes))
                    activity.binding.verdictIcon.setImageResource(iconRes)
                    activity.binding.verdictIcon.imageTintList = ColorStateList.valueOf(fg)
                    activity.binding.verdictLabel.setText(labelRes)
                    activity.binding.verdictLabel.setTextColor(fg)
                    val scamType = result.scamType
                    // An empty scam type is shown as "-" so the type line never has a blank slot.
                    val typePart = if (scamType.length == 0) "-" else scamType
                    activity.binding.verdictType.text = activity.getString(R.string.judge_type, typePart, result.probability)
                    // A `NO_SIGNALS` verdict always shows the stock advice, even when the
                    // judgement supplies its own.
                    activity.binding.verdictAdvice.text = if (verdict == Verdict.NO_SIGNALS || advice.length == 0) activity.getString(R.string.judge_no_signals_advice) else advice
                    val showReasons = reasons.isNotEmpty()
                    activity.binding.reasonsTitle.visibility = if (showReasons) View.VISIBLE else View.GONE
                    activity.binding.reasonsText.visibility = if (showReasons) View.VISIBLE else View.GONE
                    // Puts one bullet line per reason, so ["a","b"] becomes "• a\n• b". An empty
                    // list gives "", and the section is hidden.
                    activity.binding.reasonsText.text = reasons.joinToString("\n", transform = { "• $it" })
                    activity.binding.verdictCard.visibility = View.VISIBLE
                    // Posted to the scroll view's queue, so the scroll reads the card's top after
                    // the visibility change is queued.
                    activity.binding.scroll.post { activity.binding.scroll.smoothScrollTo(0, activity.binding.verdictCard.top) }
                } else {
                    // Any result that is neither a `Judgement` nor a `String`, including null,
                    // throws `ClassCastException` here.
                    activity.onJudgeFailed(result as String)
                }
            }
            else -> {
                // A null result means the send succeeded, and a non-null result is the error text
                // shown to the user.
                val err = withContext(Dispatchers.IO, BackgroundJob(payload, null, 6) as suspend CoroutineScope.() -> Any?) as String?
                if (err == null) {
                    activity.binding.sendStatus.setText(R.string.report_text_sent)
                    // On success the input and consent are cleared, so a second send needs fresh
                    // text and consent again.
                    activity.binding.reportInput.text.clear()
                    activity.binding.consentCheck.isChecked = false
                } else {
                    activity.binding.sendStatus.text = activity.getString(R.string.report_text_failed, err)
                    // The send button is re-enabled only on failure so the user can retry. On
                    // success its state is left untouched.
                    activity.binding.sendButton.isEnabled = true
                }
            }
        }
    }
}

/*
 * Routes every click through one View.OnClickListener: the integer kind picks a branch, and target
 * is cast to whatever that branch needs, so each caller must pair a kind with the matching target
 * type or the click throws ClassCastException. The branches toggle a row switch, dismiss a sheet,
 * or re-show the main page. Others open sort and add-rule dialogs, check and save a new external
 * filter URL, or append log entries to LogState's queue under its lock. Any kind without a
 * constant falls to the else branch, which flips password masking on an EditText.
 */
package app.ui.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.dns.status.FilterListKind
import app.dns.status.FilterSource
import app.filter.LogEntry
import app.filter.LogState
import app.main.Page
import app.prompt.showDialog
import app.sweep.work.SweepUtils
import app.ui.support.SupportCoroutine
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ItemRowBinding
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.IosSwitch
import io.evlenex.sweep.ui.about.ContactActivity
import io.evlenex.sweep.ui.filtersetting.ExternalListsActivity
import io.evlenex.sweep.ui.license.LicenseActivity
import io.evlenex.sweep.ui.main.MainActivity
import io.evlenex.sweep.ui.protection.AppsActivity
import io.evlenex.sweep.ui.protection.DomainListActivity
import kotlinx.coroutines.launch

/**
 * Click listener shared by several screens. [kind] selects the action and
 * [target] is the object the action works on.
 */
/** Selectors for the click behaviour. */
private const val KIND_TOGGLE_SWITCH = 0
private const val KIND_CONTACT = 1
private const val KIND_ADD_EXTERNAL_LIST = 2
private const val KIND_DATE_PICKER = 3
private const val KIND_LICENSE = 4
private const val KIND_DISMISS = 5
private const val KIND_ENQUEUE = 6
private const val KIND_MAIN_PAGE = 7
private const val KIND_APP_SORT = 8
private const val KIND_ADD_DOMAIN = 9
private const val KIND_SPINNER = 10
private const val KIND_CLEAR_TEXT = 11
private const val KIND_ICON = 12

class ClickDispatcher(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * The clicked view v is never read; each branch acts only on target.
     */
    override fun onClick(v: View) {
        when (kind) {
            KIND_TOGGLE_SWITCH -> {
                val binding = target as ItemRowBinding
                (binding.toggle as IosSwitch).toggle()
            }
            KIND_CONTACT -> {
                val activity = target as ContactActivity
                // runCatching catches anything startActivity throws, such as when no app handles
                // the mailto intent, so the click then silently does nothing.
                runCatching {
                    activity.startActivity(
                        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:hello@support.example")),
                    )
                }
            }
            KIND_ADD_EXTERNAL_LIST -> {
                val activity = target as ExternalListsActivity
                val value = activity.binding.input.text.toString().trim()
                val errRes = if (!value.startsWith("https://") && !value.startsWith("http://")) {
                    R.string.external_invalid
                } else if (SweepUtils.loadExternalFilters(activity).any { (it as FilterSource).url == value }) {
                    R.string.external_duplicate
                } else {
                    null
                }

                if (errRes == null) {
                    // The scheme and duplicate checks run again on a freshly loaded list, and the
                    // method returns early only when both pass a second time.
                    val raw = value.trim()
                    if (raw.startsWith("http://") || raw.startsWith("https://")) {
                        val existing = SweepUtils.loadExternalFilters(activity)
                        if (existing.none { (it as FilterSource).url == raw }) {
                            // The new source is appended enabled, after the existing ones, and the
                            // whole list is saved back.
                            SweepUtils.saveExternalFilters(activity, ArrayList(existing + FilterSource(raw, true)))
                            activity.binding.errorText.visibility = View.GONE
                            activity.binding.input.text.clear()
                            // populateList runs after the save, so the refreshed list shows the
                            // new entry. SupportCoroutine then runs in lifecycleScope, which is
                            // cancelled when the activity is destroyed.
                            activity.populateList()
                            activity.lifecycleScope.launch {
                                SupportCoroutine(activity, value, null, 1).invoke(this)
                            }
                            return
                        }
                    }
                }
                // Every path that did not return ends here; if errRes is still null because the
                // second check failed, external_invalid is shown.
                activity.binding.errorText.setText(errRes ?: R.string.external_invalid)
                activity.binding.errorText.visibility = View.VISIBLE
            }
            KIND_DATE_PICKER -> {
                throw NullPointerException()
            }
            KIND_LICENSE -> {
                val activity = target as LicenseActivity
                // The lambda given to showDialog refreshes the activity's license state whenever
                // showDialog invokes it.
                showDialog(activity, null) { activity.updateLicenseState() }
            }
            KIND_DISMISS -> {
                val dialog = target as BottomSheetDialog
                dialog.dismiss()
            }
            KIND_ENQUEUE -> {
                @Suppress("UNCHECKED_CAST")
                val entries = target as List<LogEntry>
                // Every change to the shared queue and counter happens under the LogState lock.
                synchronized(LogState.INSTANCE) {
                    // Entries are appended in order until the queue reaches 500, and the rest of
                    // the list is dropped. For example, with 498 queued and 5 new entries, 2 are
                    // added and 3 are lost.
                    for (entry in entries) {
                        val queue = LogState.recentLogs
                        // The queue holds at most 500 pending events.
                        if (queue.size >= 500) {
                            break
                        }
                        queue.addLast(entry)
                    }
                    // The counter goes up by one per click, even when nothing was added because
                    // the queue was full or the list was empty.
                    LogState.counter.value = LogState.counter.value + 1
                }
            }
            KIND_MAIN_PAGE -> {
                val activity = target as MainActivity
                // Re-shows the current page, or Page.MAIN when no page is set yet.
                activity.showPage(activity.currentPage ?: Page.MAIN)
            }
            KIND_APP_SORT -> {
                val activity = target as AppsActivity
                val builder = MaterialAlertDialogBuilder(activity)
                builder.setTitle(R.string.apps_sort_title)
                val labels: Array<CharSequence> =
                    AppsActivity.sortOptionLabels.map { activity.getString(it) }.toTypedArray()
                // The pre-checked item comes from the "traffic_scope" preferences, defaulting to
                // index 1 when the key is absent.
                val initial = activity.getSharedPreferences(
                    "traffic_scope",
                    Context.MODE_PRIVATE,
                ).getInt("app.management.activity.sort.factor", 1)
                // which is the zero-based index of the tapped label, in the same order as
                // sortOptionLabels; the dialog closes right after the choice.
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    activity.setSortFactor(which)
                    dialog.dismiss()
                }
                builder.setSingleChoiceItems(labels, initial, listener)
                builder.show()
            }
            KIND_ADD_DOMAIN -> {
                val activity = target as DomainListActivity
                val input = EditText(activity).apply {
                    setHint(R.string.rules_hint)
                    inputType = InputType.TYPE_TEXT_VARIATION_URI
                    maxLines = 1
                }
                // The error stays hidden until a failed add, and the polite live region lets
                // accessibility services announce it once it appears.
                val errorView = TextView(activity).apply {
                    setText(R.string.rules_invalid)
                    setTextColor(ContextCompat.getColor(activity, R.color.az_bad))
                    visibility = View.GONE
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
                // The same dimension pads left and right, and the input and error stack vertically
                // inside it.
                val margin = activity.resources.getDimensionPixelSize(R.dimen.az_space_6)
                val container = android.widget.LinearLayout(activity).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding(margin, 0, margin, 0)
                    addView(input)
                    addView(errorView)
                }
                val builder = MaterialAlertDialogBuilder(activity)
                // BLOCKLIST is matched by identity; any other list kind gets the allowlist title.
                val title = activity.getString(
                    if (activity.list === FilterListKind.BLOCKLIST) R.string.nav_user_rules
                    else R.string.nav_allowlist,
                )
                builder.setTitle(title)
                builder.setView(container)
                builder.setNegativeButton(android.R.string.cancel, null)
                builder.setPositiveButton(R.string.item_add, null)
                val addDialog = builder.show()
                // The positive click is wired after show so an invalid entry
                // keeps the dialog open and shows the inline error.
                addDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    // addEntry's Boolean decides the outcome: true closes the dialog, while false
                    // shows the error. Nothing hides the error again before a later success.
                    if (activity.addEntry(input.text.toString().trim())) {
                        addDialog.dismiss()
                    } else {
                        errorView.visibility = View.VISIBLE
                    }
                }
            }
            // target must be a LinearLayout whose child at index 1 is a Spinner; performClick
            // opens the spinner as if it had been tapped.
            KIND_SPINNER -> {
                ((target as LinearLayout).getChildAt(1) as Spinner).performClick()
            }
            KIND_CLEAR_TEXT -> {
                val view = target as EditText
                view.run {
                    // The ?. skips clearing when text is null.
                    text?.clear()
                }
            }
            KIND_ICON -> {
                (target as AutoCompleteTextView).run {
                    // Acts as a dropdown toggle: closes the popup if it is showing, otherwise
                    // takes focus and opens it.
                    if (isPopupShowing) dismissDropDown() else { requestFocus(); showDropDown() }
                }
            }
            else -> {
                val view = target as EditText
                view.run {
                    // The cursor end is saved before the transformation changes so it can be put
                    // back afterwards.
                    val old = selectionEnd
                    if (transformationMethod is PasswordTransformationMethod) {
                        // Show plain text.
                        transformationMethod = null
                    } else {
                        // Hide input.
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // selectionEnd is negative when there is no cursor, so the selection is only
                    // restored for a real position.
                    if (old >= 0) setSelection(old)
                }
            }
        }
    }
}

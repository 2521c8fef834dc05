package app.ui.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityBinding
import app.compat.ResourceColors
import app.dialog.DialogBuilder
import app.filter.USER_RULES
import app.filter.UserRule
import app.main.Page
import app.prompt.showDialog
import app.sheet.SheetDialog
import app.stats.ApiCache
import app.stats.ApiEvent
import app.storage.loadRules
import app.storage.saveRules
import app.support.BackgroundAction
import app.textinput.AlphaHolder
import app.textinput.PasswordField
import app.textinput.SearchField
import com.google.android.material.datepicker.o_2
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

/**
 * Each kind expects one target type, and a mismatch throws ClassCastException only when the view
 * is clicked.
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            KIND_TOGGLE_SWITCH -> {
                val binding = target as ActivityBinding
                (binding.switchView as IosSwitch).toggle()
            }
            KIND_CONTACT -> {
                val activity = target as ContactActivity
                // runCatching swallows the failure when no installed app handles the intent, so
                // the click then does nothing.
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
                } else if (loadRules(activity).any { it.value == value }) {
                    R.string.external_duplicate
                } else {
                    null
                }

                // If validation passes but the second check then finds a duplicate, control falls
                // through and the error falls back to external_invalid.
                if (errRes == null) {
                    val raw = value.trim()
                    if (raw.startsWith("http://") || raw.startsWith("https://")) {
                        val existing = loadRules(activity)
                        if (existing.none { it.value == raw }) {
                            saveRules(activity, existing + UserRule(raw, true))
                            activity.binding.errorText.visibility = View.GONE
                            activity.binding.input.text.clear()
                            activity.populateList()
                            // The background action runs in the activity's lifecycle scope, so it
                            // is cancelled if the activity is destroyed first.
                            activity.lifecycleScope.launch {
                                BackgroundAction(activity, value).run()
                            }
                            // Returning here skips the error display below.
                            return
                        }
                    }
                }
                activity.binding.errorText.setText(errRes ?: R.string.external_invalid)
                activity.binding.errorText.visibility = View.VISIBLE
            }
            KIND_DATE_PICKER -> {
                val picker = target as o_2
                picker.G()
                throw NullPointerException()
            }
            KIND_LICENSE -> {
                val activity = target as LicenseActivity
                showDialog(activity, null) { activity.updateLicenseState() }
            }
            KIND_DISMISS -> {
                val dialog = target as SheetDialog
                dialog.dismiss()
            }
            KIND_ENQUEUE -> {
                @Suppress("UNCHECKED_CAST")
                val entries = target as List<ApiEvent>
                // Every change to the shared queue and counter happens under ApiCache.lock.
                synchronized(ApiCache.lock) {
                    for (entry in entries) {
                        val queue = ApiCache.queue
                        // The queue holds at most 500 pending events.
                        if (queue.size >= 500) {
                            break
                        }
                        queue.addLast(entry)
                    }
                    // The counter rises once per click, even when nothing was added.
                    ApiCache.counter.value = ApiCache.counter.value + 1
                }
            }
            KIND_MAIN_PAGE -> {
                val activity = target as MainActivity
                // Page.MAIN is used when the navigator reports no current page.
                activity.showPage(activity.navigator.currentPage() ?: Page.MAIN)
            }
            KIND_APP_SORT -> {
                val activity = target as AppsActivity
                val builder = DialogBuilder(activity)
                builder.setTitle(R.string.apps_sort_title)
                val labels: Array<CharSequence> =
                    AppsActivity.sortOptionLabels.map { activity.getString(it) }.toTypedArray()
                val initial = activity.getSharedPreferences(
                    "traffic_scope",
                    Context.MODE_PRIVATE,
                ).getInt("app.management.activity.sort.factor", 1)
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    activity.setSortFactor(which)
                    dialog.dismiss()
                }
                val params = builder.params
                params.items = labels
                params.itemClickListener = listener
                params.checkedItem = initial
                params.isSingleChoice = true
                builder.show()
            }
            KIND_ADD_DOMAIN -> {
                val activity = target as DomainListActivity
                val input = EditText(activity).apply {
                    setHint(R.string.rules_hint)
                    inputType = InputType.TYPE_TEXT_VARIATION_URI
                    maxLines = 1
                }
                val errorView = TextView(activity).apply {
                    setText(R.string.rules_invalid)
                    setTextColor(ResourceColors.getColor(activity, R.color.az_bad))
                    visibility = View.GONE
                    accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
                }
                val margin = activity.resources.getDimensionPixelSize(R.dimen.az_space_6)
                val container = android.widget.LinearLayout(activity).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    setPadding(margin, 0, margin, 0)
                    addView(input)
                    addView(errorView)
                }
                val builder = DialogBuilder(activity)
                val title = activity.getString(
                    if (activity.list === USER_RULES) R.string.nav_user_rules
                    else R.string.nav_allowlist,
                )
                val params = builder.params
                params.title = title
                params.view = container
                builder.setNegativeButton(android.R.string.cancel)
                builder.setPositiveButton(R.string.item_add, null)
                val addDialog = builder.show()
                // The positive click is wired after show so an invalid entry
                // keeps the dialog open and shows the inline error.
                addDialog.controller.positiveButton.setOnClickListener {
                    // An entry that addEntry rejects leaves the dialog open and shows the error.
                    if (activity.addEntry(input.text.toString().trim())) {
                        addDialog.dismiss()
                    } else {
                        errorView.visibility = View.VISIBLE
                    }
                }
            }
            KIND_SPINNER -> {
                ((target as LinearLayout).getChildAt(1) as Spinner).performClick()
            }
            KIND_CLEAR_TEXT -> {
                val view = target as SearchField
                (view.input)?.run {
                    text?.clear()
                    view.update()
                }
            }
            KIND_ICON -> {
                (target as AlphaHolder).onIconClick()
            }
            else -> {
                val view = target as PasswordField
                (view.input)?.run {
                    // The cursor position is saved because swapping the transformation method can
                    // move it. A value of -1 means there is no selection, so nothing is restored.
                    val old = selectionEnd
                    if (transformationMethod is PasswordTransformationMethod) {
                        // Show plain text.
                        transformationMethod = null
                    } else {
                        // Hide input.
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (old >= 0) setSelection(old)
                    view.update()
                }
            }
        }
    }
}

/*
 * Holds one of several unrelated roles chosen by kind, and the roles share five loosely typed
 * fields whose meaning depends on that role. For the settings screen, populateSettings clears the
 * activity's container and rebuilds cards for the page held in state. It uses addSection for each
 * card, RowFactory for rows, addDnsOption for radio-style server choices and styleIcon for status
 * icons. For the request role, setUrl, header and method fill the fields, and buildRequest turns
 * them into an OkHttp Request, so setUrl must run before buildRequest. The font request role only
 * stores its constructor values and prints them in toString.
 */
package app.ui.handlers

import android.content.Context
import android.content.res.ColorStateList
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.lifecycleScope
import app.dns.status.CatalogStore
import app.dns.status.FilterGroup
import app.filter.LogState
import app.license2.DeferredAction
import app.main.Page
import app.main.SettingsContainer
import app.sweep.work.SweepUtils
import app.ui.listeners.RowFactory
import app.update.SwitchAction
import app.util.DomainValidator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.ItemRowBinding
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.main.MainActivity
import app.device.DeviceInfo
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.http.HttpMethod
import status.VpnState
import status.VpnStore
import java.io.Serializable

/**
 * Depending on [kind], this holds the settings screen (0), a font request (1),
 * the queued adapter updates of a list (2) or a request being built (3).
 */
class SettingsPanel private constructor(@JvmField val kind: Int) {
    /**
     * In kind 0 this is the MainActivity that every screen method casts it to. In kind 1 it is the
     * query, and in kind 3 it is the parsed HttpUrl set by setUrl.
     */
    @JvmField
    var host: Any? = null

    /**
     * In kind 0 this is the Page whose ordinal populateSettings switches on. In kind 1 it is the
     * combined id string, and in kind 3 it is the tag map keyed by class.
     */
    @JvmField
    var state: Any? = null

    /**
     * In kind 0 this is the SettingsContainer whose container layout receives the cards. In kind 1
     * it is the certificate list, and in kind 3 it is the Headers.Builder.
     */
    @JvmField
    var holder: Any? = null

    /**
     * In kind 3 this is the method name. In kind 1 it is the provider authority. On the updates
     * page it is an optional app status text that replaces the derived one.
     */
    @JvmField
    var items: Serializable? = null

    /**
     * In kind 3 this is the request body, or null. In kind 1 it is the provider package. On the
     * updates page it is an optional filter status text that replaces the derived one.
     */
    @JvmField
    var callback: Any? = null

    /**
     * Creates a kind 3 instance without the tag map, the GET method or the header builder that the
     * no-argument constructor sets up.
     */
    constructor(unused: Boolean) : this(3)

    /**
     * Starts on Page.SETTINGS; populateSettings reads this page, so the first build shows that
     * page's cards.
     */
    constructor(host: MainActivity, holder: SettingsContainer) : this(0) {
        this.host = host
        this.holder = holder
        state = Page.SETTINGS
    }

    /**
     * The id in state joins the three strings with dashes, and a null query prints as the word
     * null. For example, authority a, package b and no query give "a-b-null".
     */
    constructor(authority: String, providerPackage: String, query: String?, certificates: List<*>) : this(1) {
        items = authority
        callback = providerPackage
        host = query
        holder = certificates
        state = "$authority-$providerPackage-$query"
    }

    /**
     * Request defaults are an empty tag map, GET and an empty header builder, so a plain GET needs
     * only setUrl before buildRequest.
     */
    constructor() : this(3) {
        state = LinkedHashMap<Any?, Any?>()
        items = "GET"
        holder = Headers.Builder()
    }

    /**
     * Headers are built from the builder at this call, so headers added later do not change a
     * request that was already built.
     */
    @Suppress("UNCHECKED_CAST")
    fun buildRequest(): Request {
        // host stays null until setUrl stores a parsed url, and without one this throws before any
        // other field is read.
        val url = host as HttpUrl? ?: throw IllegalStateException("url == null")
        val builder = Request.Builder().url(url).headers((holder as Headers.Builder).build())
            .method(items as String, callback as RequestBody?)
        (state as LinkedHashMap<*, *>).forEach { (type, tag) -> builder.tag(type as Class<Any>, tag) }
        return builder.build()
    }

    /**
     * Returns with no dialog when no update info is cached, so it is harmless to call when no
     * update is known.
     */
    fun showUpdateDialog() {
        val update = SweepUtils.cachedUpdateInfo ?: return
        val activity = host as MainActivity
        val resources = activity.resources
        val builder = MaterialAlertDialogBuilder(activity)
        // The title and steps resources are looked up by name at runtime. If a name is missing,
        // getIdentifier gives 0 and getString throws Resources.NotFoundException.
        val title = activity.getString(
            resources.getIdentifier("app_update_title", "string", activity.packageName),
            update.versionName,
        )
        builder.setTitle(title)
        val appName = activity.getString(R.string.app_name)
        val steps = activity.getString(
            resources.getIdentifier("app_update_steps", "string", activity.packageName),
            appName,
        )
        builder.setMessage(steps)
        // A null listener on the negative button simply dismisses the dialog.
        builder.setNegativeButton(R.string.onboarding_2_secondary, null)
        builder.setPositiveButton(R.string.fix_update, DialogClickListener(2, this))
        builder.show()
    }

    /** Checks the update server again (ListsUpdateCoroutine kind 2), then redraws. */
    fun checkForUpdates() {
        (host as MainActivity).lifecycleScope.launch { checkAppUpdate(this@SettingsPanel) }
    }

    /**
     * A missing value and a blank value both come back as null. Callers treat null as the
     * network's own DNS: the label falls back to dns_network, and the server page turns it into an
     * empty string.
     */
    fun readUpstreamDns(): String? =
        (host as MainActivity).getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
            .getString("upstream_dns", null)
            ?.takeUnless { it.isBlank() }

    /**
     * Earlier values for name are removed first, so repeated calls keep only the last value. Name
     * and value pass the Headers checks before anything changes.
     */
    fun header(name: String, value: String) {
        (holder as Headers.Builder).set(name, value)
    }

    /**
     * An empty name is rejected, and POST, PUT, PATCH, PROPPATCH and REPORT require a body. With a
     * body, HttpMethod.permitsRequestBody must accept the method. Nothing is stored unless every check passes.
     */
    fun method(method: String, body: RequestBody?) {
        // A method name of length 0 is rejected before the body checks run.
        if (method.length <= 0) {
            throw IllegalArgumentException("method.isEmpty() == true")
        }
        if (body == null) {
            // These five names are the only ones refused when there is no body; any other method,
            // GET included, may have a null body.
            if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" ||
                method == "REPORT"
            ) {
                throw IllegalArgumentException("method $method must have a request body.")
            }
        } else if (!HttpMethod.permitsRequestBody(method)) {
            throw IllegalArgumentException("method $method must not have a request body.")
        }
        // Method and body are stored only here, after every check has passed, so a failed call
        // leaves the previous pair in place.
        items = method
        callback = body
    }

    /**
     * Needs host to be a MainActivity, holder a SettingsContainer and state a Page; only the kind
     * 0 constructor sets all three.
     */
    fun populateSettings() {
        val activity = host as MainActivity
        ((holder as SettingsContainer).container as LinearLayout).removeAllViews()
        when ((state as Page).ordinal) {
            // Main settings list
            3 -> {
                // The ads card appears only when the catalog has a group with id "ads". Its
                // toggles default to on for group_on_ads and off for browser_ads_only.
                if (CatalogStore.loadCatalog(activity).groups.any { (it as FilterGroup).id == "ads" }) {
                    val first = addSection(R.string.settings_section_ads)
                    RowFactory.createToggleRow(
                        first,
                        activity.getString(R.string.settings_ads),
                        activity.getString(R.string.settings_ads_detail),
                        activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                            .getBoolean("group_on_ads", true),
                        SettingToggles(this, 3), 0,
                    )
                    RowFactory.createToggleRow(
                        first,
                        activity.getString(R.string.settings_browser_ads),
                        activity.getString(R.string.settings_browser_ads_detail),
                        activity.getSharedPreferences("app_rules", android.content.Context.MODE_PRIVATE)
                            .getBoolean("browser_ads_only", false),
                        SettingToggles(this, 4), 0,
                    )
                }

                val ads = CatalogStore.loadCatalog(activity).groups.any { (it as FilterGroup).id == "ads" }
                // When the ads card was shown, this card gets no label and follows it directly;
                // otherwise it is labelled as the notification section.
                val second = addSection(if (ads) null else R.string.settings_section_notification)
                RowFactory.createToggleRow(
                    second,
                    activity.getString(R.string.settings_notif_stats),
                    activity.getString(R.string.settings_notif_stats_detail),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("notification_stats", false),
                    SettingToggles(this, 5), 0,
                )
                RowFactory.createToggleRow(
                    second,
                    activity.getString(R.string.settings_weekly),
                    activity.getString(R.string.settings_weekly_detail),
                    activity.getSharedPreferences("weekly_summary", android.content.Context.MODE_PRIVATE)
                        .getBoolean("on", true),
                    SettingToggles(this, 6), 0,
                )

                val section = addSection(R.string.settings_section_filters)
                RowFactory.createToggleRow(
                    section,
                    activity.getString(R.string.settings_auto_update),
                    activity.getString(R.string.settings_auto_update_detail),
                    activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                        .getBoolean("auto_update", true),
                    SettingToggles(this, 7), 0,
                )

                val dns = addSection(R.string.settings_dns)
                val dnsTitle = activity.getString(R.string.settings_dns)
                val label = readUpstreamDns()?.let { upstream ->
                    when (upstream) {
                        "1.1.1.1" -> activity.getString(R.string.dns_cloudflare)
                        "8.8.8.8" -> activity.getString(R.string.dns_google)
                        else -> DomainValidator.loadUpstreams(activity)
                            .find { it.second == upstream }?.first ?: upstream
                    }
                } ?: activity.getString(R.string.dns_network)
                // Unlike the toggle rows, this row has a click action, MainActions kind 8, and
                // shows the current server label as its subtitle.
                RowFactory.inflateRow(dns, dnsTitle, label, 0, null, null, null, MainActions(this, 8), 32)

                val other = addSection(R.string.settings_section_other)
                RowFactory.createToggleRow(
                    other,
                    activity.getString(R.string.settings_dpi),
                    activity.getString(R.string.settings_dpi_detail),
                    activity.getSharedPreferences("app_rules", android.content.Context.MODE_PRIVATE)
                        .getBoolean("dpi", true),
                    SettingToggles(this, 0), 0,
                )
                RowFactory.inflateRow(
                    other,
                    activity.getString(R.string.settings_unknown),
                    activity.getString(R.string.settings_unknown_detail),
                    0, null, null, null,
                    MainActions(this, 1), 32,
                )
                // The log toggle reads LogState.logEnabled instead of shared preferences and uses
                // SwitchAction rather than SettingToggles.
                RowFactory.createToggleRow(
                    other,
                    activity.getString(R.string.settings_log),
                    activity.getString(R.string.settings_log_detail),
                    LogState.logEnabled,
                    SwitchAction(1), 0,
                )
                // The detail text includes the device's automation code, which is formatted into
                // the string resource.
                RowFactory.createToggleRow(
                    other,
                    activity.getString(R.string.settings_automation),
                    activity.getString(R.string.settings_automation_detail, DeviceInfo.automationCode(activity)),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("automation_enabled", false),
                    SettingToggles(this, 1), 0,
                )
            }

            // DNS server choice
            4 -> {
                // An unset server becomes "", which equals the value of the network option below,
                // so that option is the one shown as checked.
                val current = readUpstreamDns().orEmpty()
                val publicSection = addSection(R.string.dns_section_public)
                addDnsOption(
                    this,
                    current,
                    publicSection,
                    "",
                    activity.getString(R.string.dns_network),
                    activity.getString(R.string.dns_network_detail),
                )
                addDnsOption(
                    this,
                    current,
                    publicSection,
                    "1.1.1.1",
                    activity.getString(R.string.dns_cloudflare),
                    activity.getString(R.string.dns_cloudflare_detail),
                )
                addDnsOption(
                    this,
                    current,
                    publicSection,
                    "8.8.8.8",
                    activity.getString(R.string.dns_google),
                    activity.getString(R.string.dns_google_detail),
                )

                val customSection = addSection(R.string.dns_section_custom)
                val saved = DomainValidator.loadUpstreams(activity)
                // A custom server that is in use but not saved still gets a row
                if (current.isNotEmpty() && current != "1.1.1.1" && current != "8.8.8.8" &&
                    saved.none { it.second == current }
                ) {
                    // An in-use address that is not saved gets a row with the address as both
                    // value and title, and no subtitle. It gets no long-click handler, so it
                    // cannot be removed here.
                    addDnsOption(this, current, customSection, current, current, null)
                }
                saved.forEach { server ->
                    val active = server.second == current
                    // Only the active server can show as broken, and only while the DNS state is
                    // "failed" and the VPN is ON. The failure text then replaces the address in
                    // its subtitle.
                    val broken = active && VpnStore.dnsState == "failed" && VpnStore.state.value == VpnState.ON
                    addDnsOption(
                        this,
                        current,
                        customSection,
                        server.second,
                        server.first,
                        if (broken) activity.getString(R.string.dns_encrypted_failed) else server.second,
                    )
                    // Takes the section's last child as the row just added, so the long-press
                    // remove handler lands on the row for this saved server.
                    customSection.getChildAt(customSection.childCount - 1).setOnLongClickListener(
                        DnsRemoveLongClick(this, server),
                    )
                }
                // The add row has no subtitle, and its plus icon is tinted with the accent color.
                val add = RowFactory.inflateRow(
                    customSection,
                    activity.getString(R.string.dns_add_custom),
                    null,
                    R.drawable.ic_plus, null, null, null,
                    MainActions(this, 3), 32,
                )
                ImageViewCompat.setImageTintList(
                    add.icon as ImageView,
                    ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.az_accent)),
                )
            }

            // Support links
            5 -> {
                val support = addSection(null)
                RowFactory.inflateRow(
                    support,
                    activity.getString(R.string.support_faq),
                    activity.getString(R.string.support_faq_detail),
                    0, null, null, null,
                    MainActions(this, 0), 32,
                )
                RowFactory.inflateRow(
                    support,
                    activity.getString(R.string.support_forum),
                    activity.getString(R.string.support_forum_detail),
                    0, null, null, null,
                    MainActions(this, 5), 32,
                )
                RowFactory.inflateRow(
                    support,
                    activity.getString(R.string.support_contact),
                    activity.getString(R.string.support_contact_detail),
                    0, null, null, null,
                    MainActions(this, 6), 32,
                )
                RowFactory.inflateRow(
                    support,
                    activity.getString(R.string.support_report_block),
                    activity.getString(R.string.support_report_block_detail),
                    0, null, null, null,
                    MainActions(this, 7), 32,
                )
            }

            // App and filter updates
            7 -> {
                val section = addSection(null)
                val update = SweepUtils.cachedUpdateInfo
                // A status text already stored in items is shown as is; the text is derived from
                // the cached update state only when none is stored.
                var appStatus = items as String?
                if (appStatus == null) {
                    // A cached update takes priority; the check-failed text is used only when
                    // there is no update and SweepUtils reports the check as unavailable.
                    appStatus = if (update != null) {
                        activity.getString(R.string.app_update_possible, update.versionName)
                    } else if (SweepUtils.updateUnavailable) {
                        activity.getString(R.string.app_check_failed, "0.7.1")
                    } else {
                        activity.getString(R.string.latest_app_guide)
                    }
                }
                val appTitle = activity.getString(R.string.updates_app, "0.7.1")
                // Passing whether an update exists as elevated gives the refresh icon the warning
                // tint; the check icon gets the muted tint.
                styleIcon(
                    RowFactory.inflateRow(
                        section,
                        appTitle,
                        appStatus,
                        if (update != null) R.drawable.ic_refresh else R.drawable.ic_check, null, null, null,
                        DeferredAction(update, 2, this), 32,
                    ),
                    update != null,
                )
                // A stored time of 0, the default when the key is missing, is treated as never
                // checked and selects lists_never.
                val lastCheckAt = activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                    .getLong("last_check_at", 0L)
                var filterStatus = callback as String?
                if (filterStatus == null) {
                    filterStatus = activity.getString(
                        if (lastCheckAt > 0L) R.string.latest_filter_guide else R.string.lists_never,
                    )
                }
                val filtersTitle = activity.getString(R.string.updates_filters)
                // The filter row always uses the check icon with the muted tint, whatever its
                // status text says.
                styleIcon(
                    RowFactory.inflateRow(
                        section,
                        filtersTitle,
                        filterStatus,
                        R.drawable.ic_check, null, null, null,
                        MainActions(this, 4), 32,
                    ),
                    false,
                )
            }

            // General settings
            else -> {
                // Pages without their own branch fall here and show only the start-on-boot toggle
                // and the notification settings row.
                val general = addSection(R.string.settings_general)
                RowFactory.createToggleRow(
                    general,
                    activity.getString(R.string.settings_boot),
                    activity.getString(R.string.settings_boot_detail),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("start_on_boot", true),
                    SettingToggles(this, 2), 0,
                )
                RowFactory.inflateRow(
                    general,
                    activity.getString(R.string.settings_notifications),
                    activity.getString(R.string.settings_notifications_detail),
                    0, null, null, null,
                    MainActions(this, 2), 32,
                )
            }
        }
    }

    /**
     * Adds an optional label, then a card that fills the width and wraps its height. Rows
     * are added to the returned card.
     */
    fun addSection(@StringRes resId: Int?): LinearLayout {
        // Requires the kind 0 fields; the label, when there is one, is added to the container
        // before the card so it sits above it.
        val activity = host as MainActivity
        val container = holder as SettingsContainer
        if (resId != null) {
            (container.container as LinearLayout).addView(
                TextView(activity, null, 0, R.style.Az_SectionLabel).apply { setText(resId) },
            )
        }
        val section = LinearLayout(activity, null, 0, R.style.Az_Card).apply {
            orientation = LinearLayout.VERTICAL
            // Clipping to the outline keeps row content inside the card's styled shape.
            clipToOutline = true
        }
        (container.container as LinearLayout).addView(section, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return section
    }

    /**
     * Gives a row's icon a square size from az_space_10 and an inner padding. It is tinted with
     * the warning color when elevated and the muted ink color otherwise.
     */
    fun styleIcon(row: ItemRowBinding, elevated: Boolean) {
        val activity = host as MainActivity
        val iconSize = activity.resources.getDimensionPixelSize(R.dimen.az_space_10)
        val icon = row.icon as ImageView
        // Assigning layoutParams again, rather than only changing the fields, makes the view
        // request a new layout with the new size.
        icon.layoutParams = icon.layoutParams.also {
            it.width = iconSize
            it.height = iconSize
        }
        // The padding is an eighth of the size on each side. For example, a 40px icon gets 5px on
        // each side, leaving 30px for the image.
        val padding = iconSize / 8
        icon.setPadding(padding, padding, padding, padding)
        ImageViewCompat.setImageTintList(
            icon,
            ColorStateList.valueOf(ContextCompat.getColor(activity, if (elevated) R.color.az_warn else R.color.az_ink_2)),
        )
    }

    fun setUrl(rawUrl: String) {
        var url = rawUrl
        if (url.regionMatches(0, "ws:", 0, 3, ignoreCase = true)) {
            var newURL = "http:"
            newURL += url.substring("ws:".length)
            url = newURL
        } else if (url.regionMatches(0, "wss:", 0, 4, ignoreCase = true)) {
            var newURL = "https:"
            newURL += url.substring("wss:".length)
            url = newURL
        }
        // toHttpUrl throws IllegalArgumentException for a string it cannot parse, and host is then
        // left unchanged.
        host = url.toHttpUrl()
    }

    /**
     * Only kind 1 prints its fields. Base64.DEFAULT wraps long output onto
     * several lines.
     */
    override fun toString(): String = when (kind) {
        // Prints the kind 1 constructor values from their fields. Each inner certificate list is
        // printed as a bracketed group, and each certificate inside it as a quoted Base64 string.
        1 -> {
            val certificates = holder as List<*>
            buildString {
                append("FontRequest {")
                append("mProviderAuthority: ${items as String?}")
                append(", mProviderPackage: ${callback as String?}")
                append(", mQuery: ${host as String?}")
                append(", mCertificates:")
                for (index in 0 until certificates.size) {
                    append(" [")
                    // Each entry of the certificate list must itself be a list of byte arrays, or
                    // the casts here throw.
                    val certSet = certificates[index] as List<*>
                    for (c in 0 until certSet.size) {
                        append(" \"")
                        append(Base64.encodeToString(certSet[c] as ByteArray, Base64.DEFAULT))
                        append("\"")
                    }
                    append(" ]")
                }
                append("}")
                append("mCertificatesArray: 0")
            }
        }

        else -> super.toString()
    }

    companion object {
        /**
         * Adds one server row to layout with a leading radio button, and that button is checked
         * when the row's value equals current. The row's click goes to DeferredAction with the
         * panel and this value.
         */
        @JvmStatic
        fun addDnsOption(
            panel: SettingsPanel,
            current: String,
            layout: LinearLayout,
            value: String,
            title: String,
            subtitle: String?,
        ) {
            val row = RowFactory.inflateRow(layout, title, subtitle, 0, null, null, null, DeferredAction(panel, 3, value), 32)
            val activity = panel.host as MainActivity
            val button = RadioButton(activity)
            button.isChecked = current == value
            // The button cannot be clicked and is hidden from accessibility, so taps and screen
            // readers reach the row and its action instead.
            button.isClickable = false
            button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            // ColorStateList uses the first state set that matches, so the checked entry must come
            // before the empty set, which matches any state.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            val colors = intArrayOf(
                ContextCompat.getColor(activity, R.color.az_accent),
                ContextCompat.getColor(activity, R.color.az_ink_3),
            )
            button.buttonTintList = ColorStateList(states, colors)
            val rowLayout = row.root as LinearLayout
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.marginEnd = activity.resources.getDimensionPixelSize(R.dimen.az_space_4)
            // Inserting at index 0 puts the button before the row's existing content.
            rowLayout.addView(button, 0, params)
            // The row's selected state follows the same check as the button, so the row and its
            // button always agree.
            rowLayout.isSelected = current == value
        }
    }
}

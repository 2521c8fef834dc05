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
import app.device.DeviceInfo
import app.dns.TunnelStoreHelper
import app.dns.status.CatalogStore
import app.filter.LogState
import app.main.SettingsContainer
import app.main.UpdateChecker
import app.tunnel.TunnelState
import app.tunnel.TunnelStore
import app.ui.ItemRowFactory
import app.ui.actions.RowClickAction
import app.ui.row.ItemRow
import app.update.SwitchAction
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.main.MainActivity
import java.io.Serializable
import java.util.Collections

/**
 * Depending on [kind], this holds the settings screen (0), a font request (1),
 * the queued adapter updates of a list (2) or a request being built (3).
 */
class SettingsPanel private constructor(@JvmField val kind: Int) {
    @JvmField
    var host: Any? = null

    @JvmField
    var state: Any? = null

    @JvmField
    var holder: Any? = null

    @JvmField
    var items: Serializable? = null

    @JvmField
    var callback: Any? = null

    /**
     * Only the kind is set here. Unlike the no-argument constructor, it leaves the tag map, method
     * and headers null.
     */
    constructor(unused: Boolean) : this(3)

    constructor(host: MainActivity, holder: SettingsContainer) : this(0) {
        this.host = host
        this.holder = holder
        state = Page.SETTINGS
    }

    constructor(authority: String, providerPackage: String, query: String?, certificates: List<*>) : this(1) {
        items = authority
        callback = providerPackage
        host = query
        holder = certificates
        // The key joins the three parts with '-'. A null query shows up as "null".
        state = "$authority-$providerPackage-$query"
    }

    constructor(callback: n1.a0_2) : this(2) {
        host = o0.b_2(30)
        holder = ArrayList<Any?>()
        items = ArrayList<Any?>()
        this.callback = callback
        state = a1.a_2(27, this)
    }

    /**
     * A new request defaults to GET with no tags.
     */
    constructor() : this(3) {
        state = LinkedHashMap<Any?, Any?>()
        items = "GET"
        holder = o.a1_2(8)
    }

    /**
     * host must have been set by setUrl first. The tags are copied, so later changes to the
     * builder map do not reach the built request. No tags gives a shared empty map.
     */
    fun buildRequest(): ItemRow {
        val url = host as s5.l_2? ?: throw IllegalStateException("url == null")
        val method = items as String
        val headers = (holder as o.a1_2).buildKey()
        val body = callback as g0.d_2?
        val tags = state as LinkedHashMap<*, *>
        val immutableTags: Map<Any?, Any?> =
            if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap<Any?, Any?>(tags))
        return ItemRow(url, method, headers, body, immutableTags)
    }

    /**
     * True if position is where a moved item, or any item of an added range, ends up after the ops
     * that follow it.
     */
    fun containsPosition(position: Int): Boolean {
        val updateOps = items as ArrayList<*>
        val size = updateOps.size
        for (i in 0 until size) {
            val op = updateOps[i] as n1.a_2
            when (op.a) {
                8 -> {
                    if (findPositionOffset(op.c, i + 1) == position) return true
                }
                1 -> {
                    val end = op.b + op.c
                    var pos = op.b
                    while (pos < end) {
                        if (findPositionOffset(pos, i + 1) == position) return true
                        pos++
                    }
                }
            }
        }
        return false
    }

    /**
     * Does nothing when no update is available. The title and steps strings are looked up by name
     * at runtime.
     */
    fun showUpdateDialog() {
        val update = UpdateChecker.available ?: return
        val activity = host as MainActivity
        val resources = activity.resources
        val builder = b3.b_2(activity)
        val title = activity.getString(
            resources.getIdentifier("app_update_title", "string", activity.packageName),
            update.version,
        )
        (builder.h_3 as h.b_2).d = title
        val appName = activity.getString(R.string.app_name)
        val steps = activity.getString(
            resources.getIdentifier("app_update_steps", "string", activity.packageName),
            appName,
        )
        (builder.h_3 as h.b_2).f = steps
        builder.e(R.string.onboarding_2_secondary)
        builder.f(R.string.fix_update, DialogAction(2, this))
        builder.d()
    }

    /**
     * Postponed ops are only recorded through callback.a, since they were already applied when
     * queued. Pending ops are recorded and then dispatched. Both lists are then returned to the
     * pool and cleared, so no op may be kept past this call.
     */
    fun applyAllUpdates() {
        val callback = callback as n1.a0_2
        val postponed = items as ArrayList<*>
        val size = postponed.size
        for (i in 0 until size) {
            callback.a(postponed[i] as n1.a_2)
        }
        recycleUpdateOps(postponed)
        val pending = holder as ArrayList<*>
        val pendingSize = pending.size
        for (i in 0 until pendingSize) {
            val op = pending[i] as n1.a_2
            when (op.a) {
                1 -> {
                    callback.a(op)
                    callback.d(op.b, op.c)
                }

                2 -> {
                    callback.a(op)
                    val start = op.b
                    val count = op.c
                    val recyclerView = callback.a
                    // Removes get the same handling as in dispatchFirstPassOp: the true flag, l0_3
                    // set, and the count added to i0.c.
                    recyclerView.O(start, count, true)
                    recyclerView.l0_3 = true
                    recyclerView.i0.c += count
                }

                4 -> {
                    callback.a(op)
                    callback.c(op.b, op.c)
                }

                8 -> {
                    callback.a(op)
                    callback.e(op.b, op.c)
                }
            }
        }
        recycleUpdateOps(pending)
    }

    /**
     * A blank stored value counts the same as no value.
     */
    fun readUpstreamDns(): String? =
        (host as MainActivity).getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
            .getString("upstream_dns", null)
            ?.takeUnless { it.isBlank() }

    /**
     * Splits a remove or update into runs whose translated positions are contiguous, then
     * dispatches each run on its own.
     */
    fun dispatchFirstPass(update2: n1.a_2) {
        val pool = host as o0.b_2
        // Adds and moves have no pre-layout form. Only removes (2) and updates (4) are accepted.
        if (update2.a == 1 || update2.a == 8) {
            throw IllegalArgumentException("should not dispatch add or move for pre layout")
        }
        var tmpStart = updatePosition(update2.b, update2.a)
        var offsetStart = update2.b
        val positionMultiplier = when (update2.a) {
            // A remove translates the same start position each time, because every removal shifts
            // the rest down. An update steps one position forward per item.
            2 -> 0
            4 -> 1
            else -> throw IllegalArgumentException("op should be remove or update.$update2")
        }
        var tmpCnt = 1
        var p = 1
        while (p < update2.c) {
            val pos = positionMultiplier * p + update2.b
            val updatePos = updatePosition(pos, update2.a)
            val cmd = update2.a
            // A remove run grows while the translated position repeats tmpStart. An update run
            // grows while it equals tmpStart + 1.
            val typesMatch = if (cmd == 2) updatePos == tmpStart else cmd == 4 && updatePos == tmpStart + 1
            if (typesMatch) {
                tmpCnt++
            } else {
                val op = obtainUpdateOp(cmd, tmpStart, tmpCnt)
                dispatchFirstPassOp(op, offsetStart)
                pool.c(op)
                // Update runs advance the dispatch position by their length. Removed items free
                // their slots, so removes leave it in place.
                if (update2.a == 4) {
                    offsetStart += tmpCnt
                }
                tmpCnt = 1
                tmpStart = updatePos
            }
            p++
        }
        // update2 goes back to the pool here. Only the local copies of its fields are used after
        // this point.
        pool.c(update2)
        // tmpCnt starts at 1 and is only ever reset to 1, so the last run is always dispatched.
        if (tmpCnt > 0) {
            val op = obtainUpdateOp(update2.a, tmpStart, tmpCnt)
            dispatchFirstPassOp(op, offsetStart)
            pool.c(op)
        }
    }

    fun dispatchFirstPassOp(op: n1.a_2, position: Int) {
        val callback = callback as n1.a0_2
        callback.a(op)
        when (op.a) {
            2 -> {
                val count = op.c
                val recyclerView = callback.a
                recyclerView.O(position, count, true)
                recyclerView.l0_3 = true
                recyclerView.i0.c += count
            }

            4 -> callback.c(position, op.c)
            else -> throw IllegalArgumentException("only remove and update ops can be dispatched" + " in first pass")
        }
    }

    /**
     * Replays the postponed ops from firstValidApproxPos onward, mapping position forward through
     * them. Returns -1 when a remove covers it. Example: a remove with b=2, c=3 turns position 6
     * into 3, and turns position 3 into -1.
     */
    fun findPositionOffset(position: Int, firstValidApproxPos: Int): Int {
        var position = position
        val updateOps = items as ArrayList<*>
        var i = firstValidApproxPos
        val sz = updateOps.size
        while (i < sz) {
            val op = updateOps[i] as n1.a_2
            when (op.a) {
                8 -> {
                    // A move sends its source straight to its target. Any other position closes
                    // the gap left at b and then opens one at c.
                    if (op.b == position) position = op.c
                    else {
                        if (op.b < position) position--
                        if (op.c <= position) position++
                    }
                }

                else -> {
                    if (op.b <= position) {
                        if (op.a == 2) {
                            if (position < op.b + op.c) return -1
                            position -= op.c
                        } else if (op.a == 1) position += op.c
                    }
                }
            }
            i++
        }
        return position
    }

    fun hasPendingUpdates(): Boolean = (holder as ArrayList<*>).isNotEmpty()

    /**
     * Earlier values for name are removed first, so repeated calls keep only the last value. Name
     * and value pass the a.a_2 checks before anything changes.
     */
    fun header(name: String, value: String) {
        val headers = holder as o.a1_2
        a.a_2.d(name)
        a.a_2.e(value, name)
        headers.removeAll(name)
        headers.add(name, value)
    }

    /**
     * An empty name is rejected, and POST, PUT, PATCH, PROPPATCH and REPORT require a body. With a
     * body, a6.e_2.G must accept the method. Nothing is stored unless every check passes.
     */
    fun method(method: String, body: g0.d_2?) {
        if (method.length <= 0) {
            throw IllegalArgumentException("method.isEmpty() == true")
        }
        if (body == null) {
            if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" ||
                method == "REPORT"
            ) {
                throw IllegalArgumentException("method $method must have a request body.")
            }
        } else if (!a6.e_2.G(method)) {
            throw IllegalArgumentException("method $method must not have a request body.")
        }
        items = method
        callback = body
    }

    /**
     * Reuses an op from the host pool when it hands one back, and allocates one otherwise. All
     * three fields are overwritten in both cases, so nothing from a recycled op leaks through.
     */
    fun obtainUpdateOp(cmd: Int, positionStart: Int, itemCount: Int): n1.a_2 {
        val op = (host as o0.b_2).a() as n1.a_2?
        if (op == null) {
            val created = n1.a_2()
            created.a = cmd
            created.b = positionStart
            created.c = itemCount
            return created
        }
        op.a = cmd
        op.b = positionStart
        op.c = itemCount
        return op
    }

    /**
     * The op joins the postponed list and is applied to callback at once. An op with an unknown
     * type throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun addToPending(op: n1.a_2) {
        val callback = callback as n1.a0_2
        (items as ArrayList<Any?>).add(op)
        when (op.a) {
            1 -> callback.d(op.b, op.c)
            2 -> {
                val recyclerView = callback.a
                // This passes false, unlike the true used when pending removes are dispatched.
                recyclerView.O(op.b, op.c, false)
                recyclerView.l0_3 = true
            }

            4 -> callback.c(op.b, op.c)
            8 -> callback.e(op.b, op.c)
            else -> throw IllegalArgumentException("Unknown update op type for $op")
        }
    }

    /**
     * Every op goes back to the pool before the list is cleared, so no op sits both in a list and
     * in the pool.
     */
    fun recycleUpdateOps(updateOps: ArrayList<*>) {
        for (i in 0 until updateOps.size) {
            val op = updateOps[i] as n1.a_2
            (host as o0.b_2).c(op)
        }
        updateOps.clear()
    }

    /**
     * Clears the container and rebuilds it for the page in state. The branches go by Page ordinal
     * (3 main, 4 DNS, 5 support, 7 updates, any other general), so reordering Page changes which
     * screen each value builds.
     */
    fun populateSettings() {
        val activity = host as MainActivity
        ((holder as SettingsContainer).container as LinearLayout).removeAllViews()
        when ((state as Page).ordinal) {
            // Main settings list
            3 -> {
                // The ads card only appears when the catalog has an "ads" group.
                if (CatalogStore.loadCatalog(activity).groups.any { it.id == "ads" }) {
                    val first = addSection(R.string.settings_section_ads)
                    ItemRowFactory.addSwitchRow(
                        first,
                        activity.getString(R.string.settings_ads),
                        activity.getString(R.string.settings_ads_detail),
                        activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                            .getBoolean("group_on_ads", true),
                        SettingsToggle(this, 3),
                    )
                    ItemRowFactory.addSwitchRow(
                        first,
                        activity.getString(R.string.settings_browser_ads),
                        activity.getString(R.string.settings_browser_ads_detail),
                        activity.getSharedPreferences("app_rules", android.content.Context.MODE_PRIVATE)
                            .getBoolean("browser_ads_only", false),
                        SettingsToggle(this, 4),
                    )
                }

                val ads = CatalogStore.loadCatalog(activity).groups.any { it.id == "ads" }
                // When the ads card is present, the next card gets no label of its own.
                val second = addSection(if (ads) null else R.string.settings_section_notification)
                ItemRowFactory.addSwitchRow(
                    second,
                    activity.getString(R.string.settings_notif_stats),
                    activity.getString(R.string.settings_notif_stats_detail),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("notification_stats", false),
                    SettingsToggle(this, 5),
                )
                ItemRowFactory.addSwitchRow(
                    second,
                    activity.getString(R.string.settings_weekly),
                    activity.getString(R.string.settings_weekly_detail),
                    activity.getSharedPreferences("weekly_summary", android.content.Context.MODE_PRIVATE)
                        .getBoolean("on", true),
                    SettingsToggle(this, 6),
                )

                val section = addSection(R.string.settings_section_filters)
                ItemRowFactory.addSwitchRow(
                    section,
                    activity.getString(R.string.settings_auto_update),
                    activity.getString(R.string.settings_auto_update_detail),
                    activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                        .getBoolean("auto_update", true),
                    SettingsToggle(this, 7),
                )

                val dns = addSection(R.string.settings_dns)
                val dnsTitle = activity.getString(R.string.settings_dns)
                // With no saved upstream the label is the network default. The two public
                // addresses show their names, a saved custom server shows its saved name, and
                // anything else shows the raw address.
                val label = readUpstreamDns()?.let { upstream ->
                    when (upstream) {
                        "1.1.1.1" -> activity.getString(R.string.dns_cloudflare)
                        "8.8.8.8" -> activity.getString(R.string.dns_google)
                        else -> TunnelStoreHelper.servers(activity)
                            .find { it.second == upstream }?.first ?: upstream
                    }
                } ?: activity.getString(R.string.dns_network)
                ItemRowFactory.addRow(dns, dnsTitle, label, onClick = SettingsAction(this, 8))

                val other = addSection(R.string.settings_section_other)
                ItemRowFactory.addSwitchRow(
                    other,
                    activity.getString(R.string.settings_dpi),
                    activity.getString(R.string.settings_dpi_detail),
                    activity.getSharedPreferences("app_rules", android.content.Context.MODE_PRIVATE)
                        .getBoolean("dpi", true),
                    SettingsToggle(this, 0),
                )
                ItemRowFactory.addRow(
                    other,
                    activity.getString(R.string.settings_unknown),
                    activity.getString(R.string.settings_unknown_detail),
                    onClick = SettingsAction(this, 1),
                )
                ItemRowFactory.addSwitchRow(
                    other,
                    activity.getString(R.string.settings_log),
                    activity.getString(R.string.settings_log_detail),
                    LogState.logEnabled,
                    SwitchAction(1),
                )
                ItemRowFactory.addSwitchRow(
                    other,
                    activity.getString(R.string.settings_automation),
                    activity.getString(R.string.settings_automation_detail, DeviceInfo.automationCode(activity)),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("automation_enabled", false),
                    SettingsToggle(this, 1),
                )
            }

            // DNS server choice
            4 -> {
                // An empty current value stands for the network default and matches the "" option
                // below.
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
                val saved = TunnelStoreHelper.servers(activity)
                // A custom server that is in use but not saved still gets a row
                if (current.isNotEmpty() && current != "1.1.1.1" && current != "8.8.8.8" &&
                    saved.none { it.second == current }
                ) {
                    addDnsOption(this, current, customSection, current, current, null)
                }
                saved.forEach { server ->
                    val active = server.second == current
                    // Flagged only for the active server, and only while the tunnel is ON with
                    // status "failed".
                    val broken = active && TunnelStore.status == "failed" && TunnelStore.state.value == TunnelState.ON
                    addDnsOption(
                        this,
                        current,
                        customSection,
                        server.second,
                        server.first,
                        if (broken) activity.getString(R.string.dns_encrypted_failed) else server.second,
                    )
                    // Targets the last child, which is the row addDnsOption just added.
                    customSection.getChildAt(customSection.childCount - 1).setOnLongClickListener(
                        DnsRemoveLongClick(this, server),
                    )
                }
                val add = ItemRowFactory.addRow(
                    customSection,
                    activity.getString(R.string.dns_add_custom),
                    icon = R.drawable.ic_plus,
                    onClick = SettingsAction(this, 3),
                )
                v0.g_2.c(
                    add.icon as ImageView,
                    ColorStateList.valueOf(e0.b_2.a(activity, R.color.az_accent)),
                )
            }

            // Support links
            5 -> {
                val support = addSection(null)
                ItemRowFactory.addRow(
                    support,
                    activity.getString(R.string.support_faq),
                    activity.getString(R.string.support_faq_detail),
                    onClick = SettingsAction(this, 0),
                )
                ItemRowFactory.addRow(
                    support,
                    activity.getString(R.string.support_forum),
                    activity.getString(R.string.support_forum_detail),
                    onClick = SettingsAction(this, 5),
                )
                ItemRowFactory.addRow(
                    support,
                    activity.getString(R.string.support_contact),
                    activity.getString(R.string.support_contact_detail),
                    onClick = SettingsAction(this, 6),
                )
                ItemRowFactory.addRow(
                    support,
                    activity.getString(R.string.support_report_block),
                    activity.getString(R.string.support_report_block_detail),
                    onClick = SettingsAction(this, 7),
                )
            }

            // App and filter updates
            7 -> {
                val section = addSection(null)
                val update = UpdateChecker.available
                // A non-null items or callback overrides the computed status text.
                var appStatus = items as String?
                if (appStatus == null) {
                    appStatus = if (update != null) {
                        activity.getString(R.string.app_update_possible, update.version)
                    } else if (UpdateChecker.checkFailed) {
                        activity.getString(R.string.app_check_failed, "0.7.1")
                    } else {
                        activity.getString(R.string.latest_app_guide)
                    }
                }
                val appTitle = activity.getString(R.string.updates_app, "0.7.1")
                styleIcon(
                    ItemRowFactory.addRow(
                        section,
                        appTitle,
                        appStatus,
                        icon = if (update != null) R.drawable.ic_refresh else R.drawable.ic_check,
                        onClick = RowClickAction(update, 2, this),
                    ),
                    update != null,
                )
                // A stored value of 0 means filters were never checked.
                val lastCheckAt = activity.getSharedPreferences("filters", android.content.Context.MODE_PRIVATE)
                    .getLong("last_check_at", 0L)
                var filterStatus = callback as String?
                if (filterStatus == null) {
                    filterStatus = activity.getString(
                        if (lastCheckAt > 0L) R.string.latest_filter_guide else R.string.lists_never,
                    )
                }
                val filtersTitle = activity.getString(R.string.updates_filters)
                styleIcon(
                    ItemRowFactory.addRow(
                        section,
                        filtersTitle,
                        filterStatus,
                        icon = R.drawable.ic_check,
                        onClick = SettingsAction(this, 4),
                    ),
                    false,
                )
            }

            // General settings
            else -> {
                val general = addSection(R.string.settings_general)
                ItemRowFactory.addSwitchRow(
                    general,
                    activity.getString(R.string.settings_boot),
                    activity.getString(R.string.settings_boot_detail),
                    activity.getSharedPreferences("vpn", android.content.Context.MODE_PRIVATE)
                        .getBoolean("start_on_boot", true),
                    SettingsToggle(this, 2),
                )
                ItemRowFactory.addRow(
                    general,
                    activity.getString(R.string.settings_notifications),
                    activity.getString(R.string.settings_notifications_detail),
                    onClick = SettingsAction(this, 2),
                )
            }
        }
    }

    /**
     * Adds an optional label, then a card that fills the width and wraps its height (-1, -2). Rows
     * are added to the returned card.
     */
    fun addSection(@StringRes resId: Int?): LinearLayout {
        val activity = host as MainActivity
        val container = holder as SettingsContainer
        if (resId != null) {
            (container.container as LinearLayout).addView(
                TextView(activity, null, 0, R.style.Az_SectionLabel).apply { setText(resId) },
            )
        }
        val section = LinearLayout(activity, null, 0, R.style.Az_Card).apply {
            orientation = LinearLayout.VERTICAL
            clipToOutline = true
        }
        (container.container as LinearLayout).addView(section, LinearLayout.LayoutParams(-1, -2))
        return section
    }

    /**
     * Makes the icon square at az_space_10 with one eighth as padding; for 80 px that is 10 px of
     * padding. Elevated icons use the warn color.
     */
    fun styleIcon(row: ItemRow, elevated: Boolean) {
        val activity = host as MainActivity
        val iconSize = activity.resources.getDimensionPixelSize(R.dimen.az_space_10)
        val icon = row.icon as ImageView
        icon.layoutParams = icon.layoutParams.also {
            it.width = iconSize
            it.height = iconSize
        }
        val padding = iconSize / 8
        icon.setPadding(padding, padding, padding, padding)
        v0.g_2.c(
            icon,
            ColorStateList.valueOf(e0.b_2.a(activity, if (elevated) R.color.az_warn else R.color.az_ink_2)),
        )
    }

    /**
     * Walks the postponed ops from newest to oldest and maps position back to where it stood
     * before them. Along the way it shifts each op so it still applies once the new op of this
     * type (1 add, 2 remove) is dispatched first. Example: a postponed add with b=2, c=3 turns
     * position 7 into 4.
     */
    fun updatePosition(position: Int, type: Int): Int {
        var position = position
        val updateOps = items as ArrayList<*>
        var i = updateOps.size - 1
        val helper = host as o0.b_2
        while (i >= 0) {
            val pending = updateOps[i] as n1.a_2
            when {
                pending.a == 8 -> {
                    val start: Int
                    val end: Int
                    if (pending.b < pending.c) {
                        start = pending.b
                        end = pending.c
                    } else {
                        start = pending.c
                        end = pending.b
                    }
                    // The position lies inside a move's span. When the move runs downward (start
                    // == b), its target moves with the add or remove and position goes up by one,
                    // because the moved item left a slot below it. An upward move changes its
                    // source instead.
                    if (position in start..end) {
                        if (start == pending.b) {
                            if (type == 1) pending.c++ else if (type == 2) pending.c--
                            position++
                        } else {
                            if (type == 1) pending.b++ else if (type == 2) pending.b--
                            position--
                        }
                    } else if (position < pending.b) {
                        if (type == 1) {
                            pending.b++
                            pending.c++
                        } else if (type == 2) {
                            pending.b--
                            pending.c--
                        }
                    }
                }

                pending.b <= position -> {
                    if (pending.a == 1) position -= pending.c
                    else if (pending.a == 2) position += pending.c
                }

                type == 1 -> pending.b++
                type == 2 -> pending.b--
            }
            --i
        }
        // This second pass drops ops that the adjustments emptied: moves whose target equals their
        // source or went negative, and other ops whose count fell to zero or below. Each one goes
        // back to the pool.
        i = updateOps.size - 1
        while (i >= 0) {
            val op = updateOps[i] as n1.a_2
            if (op.a == 8) {
                if (op.c == op.b || op.c < 0) {
                    updateOps.removeAt(i)
                    helper.c(op)
                }
            } else if (op.c <= 0) {
                updateOps.removeAt(i)
                helper.c(op)
            }
            --i
        }
        return position
    }

    fun setUrl(canonicalUrl0: String) {
        var url = canonicalUrl0
        if (url.regionMatches(0, "ws:", 0, 3, ignoreCase = true)) {
            var newURL = "http:"
            newURL += url.substring("ws:".length)
            url = newURL
        } else if (url.regionMatches(0, "wss:", 0, 4, ignoreCase = true)) {
            var newURL = "https:"
            newURL += url.substring("wss:".length)
            url = newURL
        }
        val builder = s5.k_2()
        builder.c(null, url)
        host = builder.a()
    }

    /**
     * Only kind 1 prints its fields. Base64 flag 0 is DEFAULT, which wraps long output onto
     * several lines.
     */
    override fun toString(): String = when (kind) {
        1 -> {
            val request = holder as List<*>
            buildString {
                append("FontRequest {")
                append("mProviderAuthority: ${items as String?}")
                append(", mProviderPackage: ${callback as String?}")
                append(", mQuery: ${host as String?}")
                append(", mCertificates:")
                for (index in 0 until request.size) {
                    append(" [")
                    val array = request[index] as List<*>
                    for (c in 0 until array.size) {
                        append(" \"")
                        append(Base64.encodeToString(array[c] as ByteArray, 0))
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
        @JvmStatic
        fun addDnsOption(
            panel: SettingsPanel,
            current: String,
            layout: LinearLayout,
            value: String,
            title: String,
            subtitle: String?,
        ) {
            // The radio is not clickable and is hidden from accessibility, so the row's own click
            // does the selecting. It is inserted at index 0, ahead of the row's other views. Both
            // the radio and the row are marked when value equals current.
            val row = ItemRowFactory.addRow(layout, title, subtitle, onClick = RowClickAction(panel, 3, value))
            val activity = panel.host as MainActivity
            val button = RadioButton(activity)
            button.isChecked = current == value
            button.isClickable = false
            button.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            // The checked state must come first. The empty state set matches every other state.
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            val colors = intArrayOf(
                e0.b_2.a(activity, R.color.az_accent),
                e0.b_2.a(activity, R.color.az_ink_3),
            )
            button.buttonTintList = ColorStateList(states, colors)
            val rowLayout = row.root as LinearLayout
            val params = LinearLayout.LayoutParams(-2, -2)
            params.marginEnd = activity.resources.getDimensionPixelSize(R.dimen.az_space_4)
            rowLayout.addView(button, 0, params)
            rowLayout.isSelected = current == value
        }
    }
}

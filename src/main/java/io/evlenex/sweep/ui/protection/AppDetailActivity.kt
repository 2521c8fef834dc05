/*
 * Shows one app's traffic totals, its most often blocked companies and its protection toggles, for
 * the package name passed in the launching intent under "package". onCreate resolves a display
 * label, inflates the layout and calls refresh(), which rebuilds the screen from the stored data.
 * refresh() runs again from the traffic panel's callback and after a reset. Totals and companies
 * go into a lazily created vertical LinearLayout placed in binding.container's parent, while the
 * toggles go into binding.container itself. The overflow menu either resets this app's entries in
 * the "vpn" preferences and FirewallPrefs or opens the system app-details screen, and onPause
 * flushes TrafficStats to its database.
 */
package io.evlenex.sweep.ui.protection

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.dns.status.CatalogStore
import app.filter.HostRules
import app.filter.LogState
import app.filter.TrafficStats
import app.firewall.FirewallPrefs
import app.traffic.ui.ProtectionToggle
import app.traffic.ui.TrafficStatsPanel
import app.ui.listeners.RowFactory
import app.ui.ToolbarActivity
import app.dns.status.FilterGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.evlenex.sweep.R
import databinding.ActivityAppDetailBinding
import java.text.NumberFormat

/**
 * Dedicated activity for per-app detail settings and traffic info.
 *
 * Structure:
 *  - Toolbar with app name + … overflow menu (Reset, System Info)
 *  - Traffic overview (filter bar, totals panel, card)
 *  - Companies card
 *  - Protection layers (Filter, Ads, Firewall Wi-Fi, Mobile)
 */
class AppDetailActivity : ToolbarActivity() {

    lateinit var binding: ActivityAppDetailBinding
    /**
     * Set first in onCreate; when the extra is missing the activity finishes and returns before
     * binding or label are assigned.
     */
    lateinit var pkg: String
    private lateinit var label: String
    /**
     * Stays null until the first refresh() runs; once it is non-null, the panel's views are
     * already in the parent layout.
     */
    private var traffic: TrafficStatsPanel? = null
    /**
     * The totals container is created on first access and the same instance is reused, so it is
     * attached to the parent only once and then cleared and refilled.
     */
    private val lazyContainer = lazy {
        LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
    }

    /**
     * Companion helpers are static and reach the shared totals container through this accessor.
     */
    private fun container(): LinearLayout = lazyContainer.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pkg = intent.getStringExtra("package") ?: run { finish(); return }
        // If the package lookup throws, for example because the app is not installed, the raw
        // package name is used as the title.
        label = runCatching {
            val appInfo = packageManager.getApplicationInfo(pkg, 0)
            packageManager.getApplicationLabel(appInfo).toString()
        }.getOrDefault(pkg)

        binding = ActivityAppDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, label)

        refresh()
    }

    /**
     * The two item ids, Menu.FIRST and Menu.FIRST + 1, are the ones onOptionsItemSelected matches.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, Menu.FIRST, Menu.NONE, R.string.app_detail_reset)
        menu.add(0, Menu.FIRST + 1, 1, R.string.app_detail_system_info)
        binding.toolbar.overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_more)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            Menu.FIRST -> {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.app_detail_reset)
                    .setMessage(getString(R.string.app_detail_reset_confirm, label))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.apps_reset_ok) { _, _ ->
                        // Reset per-app settings
                        val prefs = getSharedPreferences("vpn", MODE_PRIVATE)
                        // Writes a new set without pkg instead of editing the set returned by
                        // getStringSet, which SharedPreferences requires callers not to modify.
                        val excluded = prefs.getStringSet("excluded_apps", emptySet()).orEmpty() - pkg
                        prefs.edit().putStringSet("excluded_apps", excluded).apply()

                        // Puts all three firewall lists back to allowed for this app. refresh()
                        // reads absence from a list as the switch being on.
                        FirewallPrefs.setAllowed(this, "no_ads", pkg, true)
                        FirewallPrefs.setAllowed(this, "no_wifi", pkg, true)
                        FirewallPrefs.setAllowed(this, "no_mobile", pkg, true)
                        // Redraws the screen so the toggles show the reset values.
                        refresh()
                    }
                    .show()
                true
            }
            Menu.FIRST + 1 -> {
                // runCatching ignores the failure if no activity can handle the settings intent.
                runCatching {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:$pkg"))
                    startActivity(intent)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Writes pending traffic counters to storage whenever the screen leaves the foreground.
        TrafficStats.instance.flushToDatabase()
    }

    fun refresh() {
        binding.loading.visibility = View.GONE
        binding.container.visibility = View.VISIBLE
        // Clears only binding.container. The panel views and the totals container sit in its
        // parent and survive this call.
        binding.container.removeAllViews()

        val density = resources.displayMetrics.density

        // ── Traffic Section ──
        val parent = binding.container.parent as ViewGroup
        // Built only on the first render, because the panel's callback calls refresh() again. Its
        // three views go in at parent indices 0–2, ahead of binding.container, and stay across
        // re-renders.
        if (traffic == null) {
            traffic = TrafficStatsPanel(this, pkg) { refresh() }.also { panel ->
                val views = arrayOf<View>(
                    panel.createFilterBar(),
                    container(),
                    panel.createCardLayout(24)
                )
                for ((i, v) in views.withIndex()) parent.addView(v, i)
            }
        }
        // The !! assertions are safe because the block above assigns traffic on the first call.
        traffic!!.updateStats()

        // Render totals panel
        val totals = container()
        // The totals container persists across calls, so its old rows are removed before it is
        // rebuilt.
        totals.removeAllViews()

        val dateScope = traffic!!.dateScope
        val networkScope = traffic!!.networkScope
        // Formats counts with locale grouping, for example 12345 becomes "12,345" in a US locale.
        val numberFormat = NumberFormat.getIntegerInstance()
        val stats = TrafficStats.instance

        // Each row asks TrafficStats for this package's total of one numeric kind, filtered by the
        // panel's current date and network scope.
        addInfoRow(this, density, R.string.count_total_request,
            numberFormat.format(stats.queryTotalBytes(pkg, 3, dateScope, networkScope)))

        // Separator
        addDivider(this, density)

        addInfoRow(this, density, R.string.count_blocked_contents,
            numberFormat.format(stats.queryTotalBytes(pkg, 5, dateScope, networkScope)))
        addInfoRow(this, density, R.string.count_blocked_tracker,
            numberFormat.format(stats.queryTotalBytes(pkg, 6, dateScope, networkScope)))
        addInfoRow(this, density, R.string.count_blocked_threats,
            numberFormat.format(stats.queryTotalBytes(pkg, 7, dateScope, networkScope)))

        // Separator
        addDivider(this, density)

        // These three rows use byte formatting, while the rows above use plain integer formatting.
        addInfoRow(this, density, R.string.app_detail_up,
            TrafficStats.formatBytes(stats.queryTotalBytes(pkg, 1, dateScope, networkScope)))
        addInfoRow(this, density, R.string.app_detail_down,
            TrafficStats.formatBytes(stats.queryTotalBytes(pkg, 0, dateScope, networkScope)))
        addInfoRow(this, density, R.string.count_blocked_traffic,
            TrafficStats.formatBytes(stats.queryTotalBytes(pkg, 2, dateScope, networkScope)))

        // ── Companies Section (blocked domains by parent company) ──
        val blockedCompanies = LogState.INSTANCE.getRecentLogs()
            .filter { it.blocked && it.pkg == pkg }
            .map { it.host }
            .mapNotNull { host -> HostRules.lookup(host) }

        // Counts repeated company names and keeps the five largest. For example, lookups giving
        // [A, B, A] yield A=2 and B=1, in that order. Hosts that HostRules cannot map were already
        // dropped by mapNotNull, and only logs held by LogState are counted.
        val topCompanies = blockedCompanies
            .groupingBy { it }
            .eachCount()
            .entries
            .sortedByDescending { it.value }
            .take(5)

        // The divider, label and rows appear only when at least one blocked host mapped to a
        // company.
        if (topCompanies.isNotEmpty()) {
            addDivider(this, density)

            // Section label
            val sectionLabel = TextView(this).apply {
                text = getString(R.string.app_detail_companies)
                setTextColor(getColor(R.color.az_ink_3))
            }
            totals.addView(sectionLabel, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins((16 * density).toInt(), (4 * density).toInt(),
                (16 * density).toInt(), (4 * density).toInt()) })

            // Each row copies addInfoRow's layout: the name takes the remaining width with weight
            // 1, and the count sits at the right edge.
            for ((company, count) in topCompanies) {
                val row = LinearLayout(this)
                val nameText = TextView(this).apply {
                    text = company
                    setTextColor(getColor(R.color.az_ink_3))
                }
                row.addView(nameText, LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                ))
                val countText = TextView(this).apply {
                    text = numberFormat.format(count)
                    textSize = 14f
                    setTextColor(getColor(R.color.az_ink_2))
                }
                row.addView(countText)
                totals.addView(row, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins((16 * density).toInt(), (4 * density).toInt(),
                    (16 * density).toInt(), (4 * density).toInt()) })
            }
        }

        // ── Protection Section ──
        val protectionLabel = TextView(this, null, 0, R.style.Az_SectionLabel).apply {
            text = getString(R.string.app_detail_settings)
        }
        // Section labels and toggles go into binding.container, below the traffic views in the
        // parent.
        binding.container.addView(protectionLabel)

        // Filter enabled
        val vpnPrefs = getSharedPreferences("vpn", MODE_PRIVATE)
        // A missing set counts as empty, so the filter shows as enabled by default.
        val excluded = vpnPrefs.getStringSet("excluded_apps", emptySet()) ?: emptySet()
        val filterEnabled = !excluded.contains(pkg)
        // The numeric argument passed to ProtectionToggle selects which setting the switch
        // controls. The toggles use 0 to 3, in the order filter, ads, Wi-Fi and mobile.
        RowFactory.createToggleRow(binding.container,
            getString(R.string.app_detail_filter),
            getString(R.string.app_detail_filter_detail, getString(R.string.app_name)),
            filterEnabled,
            // Writes excluded_apps and has a running tunnel reload.
            ProtectionToggle(this, 0),
            0
        )

        // Block Ads, only when the catalog has an ads group
        val catalog = CatalogStore.loadCatalog(this)
        // The cast assumes every catalog group is a FilterGroup; any other type throws
        // ClassCastException.
        if (catalog.groups.any { (it as FilterGroup).id == "ads" }) {
            // The switch is on when pkg is absent from the "no_ads" list, which matches what the
            // reset writes.
            val blockAds = !FirewallPrefs.packagesFor(this, "no_ads").contains(pkg)
            RowFactory.createToggleRow(binding.container,
                getString(R.string.app_detail_ads),
                getString(R.string.app_detail_ads_detail),
                blockAds,
                ProtectionToggle(this, 1), 0)
        }

        // ── Firewall Section ──
        val firewallLabel = TextView(this, null, 0, R.style.Az_SectionLabel).apply {
            text = getString(R.string.app_detail_firewall)
        }
        binding.container.addView(firewallLabel)

        // Wi-Fi
        val wifiAllowed = !FirewallPrefs.packagesFor(this, "no_wifi").contains(pkg)
        // Wi-Fi and mobile read the "no_wifi" and "no_mobile" lists the same way: absence means
        // allowed.
        RowFactory.createToggleRow(binding.container,
            getString(R.string.app_detail_wifi),
            getString(R.string.app_detail_wifi_detail),
            wifiAllowed,
            ProtectionToggle(this, 2), 0)

        // Mobile data
        val mobileAllowed = !FirewallPrefs.packagesFor(this, "no_mobile").contains(pkg)
        RowFactory.createToggleRow(binding.container,
            getString(R.string.app_detail_mobile),
            getString(R.string.app_detail_mobile_detail),
            mobileAllowed,
            ProtectionToggle(this, 3), 0)
    }

    /**
     * The helpers are static, so they take the activity to reach its totals container and colors.
     */
    companion object {
        /**
         * Appends a label/value row with 16dp horizontal and 4dp vertical margins. At density 2.0
         * those margins become 32 px and 8 px.
         */
        private fun addInfoRow(
            activity: AppDetailActivity, density: Float, @StringRes labelRes: Int, value: String
        ) {
            val totals = activity.container()
            val row = LinearLayout(activity)
            val label = TextView(activity).apply {
                setText(labelRes)
                setTextColor(activity.getColor(R.color.az_ink_3))
            }
            row.addView(label, LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
            ))
            val valueText = TextView(activity).apply {
                text = value
                textSize = 14f
                setTextColor(activity.getColor(R.color.az_ink_2))
            }
            row.addView(valueText)
            totals.addView(row, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins((16 * density).toInt(), (4 * density).toInt(),
                (16 * density).toInt(), (4 * density).toInt()) })
        }

        /**
         * The divider is 1dp tall, truncated by toInt, so at density 1.5 it is 1 px. Its 8dp
         * margins above and below separate the row groups.
         */
        private fun addDivider(activity: AppDetailActivity, density: Float) {
            val totals = activity.container()
            val divider = View(activity).apply {
                setBackgroundColor(activity.getColor(R.color.az_rule))
            }
            totals.addView(divider, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (1 * density).toInt()
            ).apply { setMargins(0, (8 * density).toInt(), 0, (8 * density).toInt()) })
        }
    }
}

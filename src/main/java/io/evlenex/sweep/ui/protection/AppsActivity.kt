/*
 * Shows every launcher app installed on the device, other than this app, with per-app traffic
 * totals and shield icons, and lets the user search, sort and clear the excluded-app set. onCreate
 * builds the header views above the list, loads the app list once, then calls refreshAppList.
 * refreshAppList rebuilds the whole list and is called again on search changes, sort choice,
 * reset, onResume and through the panel's callback. State is shared through searchQuery,
 * installedApps and two preference files: "traffic_scope" holds the sort index and "vpn" holds the
 * excluded package set.
 */
package io.evlenex.sweep.ui.protection

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.widget.ImageViewCompat
import app.ui.ToolbarActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.evlenex.sweep.R
import app.traffic.ui.AppInfo
import app.traffic.ui.TrafficStatsPanel
import app.firewall.FirewallPrefs
import app.filter.TrafficStats
import binding.ContactBinding

class AppsActivity : ToolbarActivity() {

    companion object {
        /**
         * Position in this list is the stored sort index: 0 name, 1 traffic, 2 blocked, 3
         * requests. refreshAppList indexes this list with the stored value, so that value must
         * stay within 0..3.
         */
        @JvmField
        val sortOptionLabels = listOf(
            R.string.apps_sort_name,
            R.string.apps_sort_traffic,
            R.string.apps_sort_blocked,
            R.string.apps_sort_requests,
        )

        private const val MENU_SEARCH = 1
        private const val MENU_RESET_ALL = 2
    }

    private lateinit var binding: ContactBinding
    private lateinit var traffic: TrafficStatsPanel
    /**
     * An empty query keeps every app, because contains("") is true for any label.
     */
    private var searchQuery = ""
    private val guideText by lazy { TextView(this) }
    /**
     * This stays empty until onCreate loads it, and onResume uses that emptiness to skip
     * refreshing.
     */
    private var installedApps: List<AppInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbar, getString(R.string.nav_app_management))
        binding.emptyTitle.setText(R.string.apps_empty)
        // The panel receives refreshAppList as its callback.
        traffic = TrafficStatsPanel(this, null) { refreshAppList() }

        val density = resources.displayMetrics.density
        val toolsRow = LinearLayout(this)
        toolsRow.gravity = Gravity.CENTER_VERTICAL
        // For example, at density 2.0 pad is 32px and sortSize is 48px; the top padding reuses the
        // 24dp size.
        val pad = (16 * density).toInt()
        val sortSize = (24 * density).toInt()
        toolsRow.setPadding(pad, sortSize, pad, pad)
        // Zero width with weight 1 lets the guide text take all the width left beside the
        // fixed-size sort button.
        toolsRow.addView(
            guideText,
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f),
        )
        val sortButton = ImageView(this)
        sortButton.setImageResource(R.drawable.ic_sort)
        sortButton.contentDescription = getString(R.string.apps_sort_title)
        sortButton.setBackgroundResource(android.R.drawable.list_selector_background)
        // Dialog items keep the order of sortOptionLabels, so the tapped index is stored directly
        // as the sort factor.
        sortButton.setOnClickListener {
            val labels = sortOptionLabels.map { label -> getString(label) }
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.apps_sort_title)
                .setItems(labels.toTypedArray<CharSequence>()) { _, index -> setSortFactor(index) }
                .show()
        }
        toolsRow.addView(sortButton, LinearLayout.LayoutParams(sortSize, sortSize))

        val parent = binding.list.parent as ViewGroup
        val header = traffic.createFilterBar()

        // Summary tiles, laid out two per row.
        val panel = traffic
        val tilesLayout = LinearLayout(panel.context)
        tilesLayout.orientation = LinearLayout.VERTICAL
        tilesLayout.setPadding(panel.dpToPx(16), panel.dpToPx(16), panel.dpToPx(16), panel.dpToPx(8))
        // chunked(2) makes rows of two tiles; five tiles give rows of 2, 2 and 1, and a lone last
        // tile stretches across the full row because it carries the only weight.
        panel.countItems.chunked(2).forEachIndexed { rowIndex, row ->
            val rowLayout = LinearLayout(tilesLayout.context)
            row.forEachIndexed { index, tile ->
                val tileLayout = LinearLayout(tilesLayout.context)
                tileLayout.orientation = LinearLayout.VERTICAL
                tileLayout.setPadding(panel.dpToPx(14), panel.dpToPx(12), panel.dpToPx(14), panel.dpToPx(12))

                val titleRow = LinearLayout(tileLayout.context)
                titleRow.gravity = Gravity.CENTER_VERTICAL
                val tileIcon = ImageView(titleRow.context)
                tileIcon.setImageResource(tile.icon)
                // The children are tagged "icon", "label" and "value". The value text is not set
                // here.
                tileIcon.tag = "icon"
                titleRow.addView(tileIcon, LinearLayout.LayoutParams(panel.dpToPx(18), panel.dpToPx(18)))
                val tileLabel = TextView(titleRow.context)
                tileLabel.setText(tile.label)
                tileLabel.textSize = 13f
                tileLabel.tag = "label"
                tileLabel.maxLines = 1
                tileLabel.ellipsize = TextUtils.TruncateAt.END
                val labelParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                labelParams.marginStart = panel.dpToPx(6)
                titleRow.addView(tileLabel, labelParams)
                tileLayout.addView(titleRow)

                // This weighted spacer pushes the value to the bottom of the tile when the 84dp
                // minimum height exceeds the content.
                tileLayout.addView(View(tileLayout.context), LinearLayout.LayoutParams(1, 0, 1f))

                val tileValue = TextView(tileLayout.context)
                tileValue.textSize = 22f
                tileValue.setTypeface(tileValue.typeface, Typeface.BOLD)
                tileValue.maxLines = 1
                tileValue.tag = "value"
                // "tnum" requests tabular figures so that digits keep an equal width as numbers
                // change.
                tileValue.fontFeatureSettings = "tnum"
                tileLayout.addView(tileValue)

                tileLayout.setOnClickListener { panel.onTileClick(tile) }
                // Tile layouts are collected into panel.itemViews in row order.
                panel.itemViews.add(tileLayout)
                val tileParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                // The start margin is added only between tiles in the same row.
                if (index > 0) {
                    tileParams.marginStart = panel.dpToPx(12)
                }
                rowLayout.addView(tileLayout, tileParams)
                tileLayout.minimumHeight = panel.dpToPx(84)
            }
            val rowParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            )
            if (rowIndex > 0) {
                rowParams.topMargin = panel.dpToPx(12)
            }
            tilesLayout.addView(rowLayout, rowParams)
        }

        val views = arrayOf<View>(header, tilesLayout, traffic.createCardLayout(0), toolsRow)
        // Inserting at indices 0..3 puts these views, in this order, before the parent's existing
        // children.
        for (position in views.indices) {
            parent.addView(views[position], position)
        }

        // Load all installed launcher apps except this one, one entry per package.
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // Duplicates are removed because HashSet.add returns false for a package already seen, so
        // only the first activity per package survives. The own-package filter runs before that
        // step.
        val resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0)
        val uniquePackages = HashSet<String>()
        installedApps = resolveInfos
            .map { AppInfo(it.activityInfo.packageName, it.loadLabel(packageManager).toString()) }
            .filter { it.packageName != packageName }
            .filter { uniquePackages.add(it.packageName) }

        refreshAppList()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchView = SearchView(this).apply {
            queryHint = getString(R.string.apps_search)
            setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView.
                    override fun onQueryTextSubmit(query: String?) = false
                    override fun onQueryTextChange(newText: String?): Boolean {
                        // A cleared or null query becomes "", which shows all apps again.
                        searchQuery = newText.orEmpty()
                        refreshAppList()
                        return true
                    }
                },
            )
        }
        // COLLAPSE_ACTION_VIEW lets the search field collapse back into its icon.
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.apps_search)
            .setIcon(R.drawable.ic_search)
            .setActionView(searchView)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)

        // Order 1 places this item after the search item.
        menu.add(Menu.NONE, MENU_RESET_ALL, 1, R.string.apps_reset_all)
        binding.toolbar.overflowIcon = ContextCompat.getDrawable(this, R.drawable.ic_more)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_RESET_ALL) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.apps_reset_all)
                .setMessage(R.string.apps_reset_all_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.apps_reset_ok) { _, _ ->
                    getSharedPreferences("vpn", MODE_PRIVATE).edit {
                        putStringSet("excluded_apps", emptySet<String>())
                    }
                    refreshAppList()
                }
                .show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This refreshes only after onCreate has loaded at least one app.
        if (installedApps.isNotEmpty()) refreshAppList()
    }

    fun setSortFactor(index: Int) {
        // The chosen index persists in preferences, so the sort survives restarts, and
        // refreshAppList reads it back right away.
        getSharedPreferences("traffic_scope", MODE_PRIVATE).edit {
            putInt("app.management.activity.sort.factor", index)
        }
        refreshAppList()
    }

    fun refreshAppList() {
        // Panel stats are updated first, and its date and network scopes are read afterwards for
        // the queries below.
        traffic.updateStats()
        val dateScope = traffic.dateScope
        val networkScope = traffic.networkScope
        // Each query returns totals keyed by package name for the current scopes. A package
        // missing from a map is treated as 0 everywhere below.
        val downByApp = TrafficStats.instance.queryTotalsByPackage(0, dateScope, networkScope)
        val upByApp = TrafficStats.instance.queryTotalsByPackage(1, dateScope, networkScope)
        val savedByApp = TrafficStats.instance.queryTotalsByPackage(2, dateScope, networkScope)
        val requestsByApp = TrafficStats.instance.queryTotalsByPackage(3, dateScope, networkScope)
        val blockedByApp = TrafficStats.instance.queryTotalsByPackage(4, dateScope, networkScope)

        // With nothing stored yet, the default index 1 sorts by combined traffic.
        val sortOption = getSharedPreferences("traffic_scope", MODE_PRIVATE)
            .getInt("app.management.activity.sort.factor", 1)
        guideText.text =
            getString(R.string.apps_list_guide, getString(sortOptionLabels[sortOption]))
        val byName = Comparator<AppInfo> { first, second ->
            first.label.compareTo(second.label, ignoreCase = true)
        }
        // Indices 2 and 3 rank by blocked and request counts. Any other index ranks by down plus
        // up, e.g. 300 + 200 = 500, which sorts above an app with 400.
        val sortValue: (AppInfo) -> Long = when (sortOption) {
            2 -> { app -> blockedByApp[app.packageName] ?: 0L }
            3 -> { app -> requestsByApp[app.packageName] ?: 0L }
            else -> { app -> (downByApp[app.packageName] ?: 0L) + (upByApp[app.packageName] ?: 0L) }
        }
        // Search matching ignores case.
        val filtered = installedApps
            .filter { it.label.contains(searchQuery, true) }
        // Non-name sorts run in descending order and break ties by label, ignoring case. Index 0
        // sorts by label alone.
        val comparator = if (sortOption != 0) {
            compareByDescending(sortValue).then(byName)
        } else {
            byName
        }
        val sorted = filtered.sortedWith(comparator)

        // The null fallback means a missing set counts as no exclusions.
        val excluded = getSharedPreferences("vpn", MODE_PRIVATE)
            .getStringSet("excluded_apps", emptySet()) ?: emptySet()

        // The empty view and the list are shown exclusively, depending on whether any app matched.
        binding.emptyView.visibility = if (sorted.isEmpty()) View.VISIBLE else View.GONE
        binding.list.visibility = if (sorted.isNotEmpty()) View.VISIBLE else View.GONE
        // Each refresh discards all rows and inflates new ones, so no row state carries over.
        binding.list.removeAllViews()

        for (app in sorted) {
            val item = layoutInflater.inflate(R.layout.item_app, binding.list, false)
            // This helper throws with the resource name of any view absent from item_app, so a
            // layout mismatch fails loudly.
            fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + item.resources.getResourceName(id))

            val adsIcon = item.findViewById<ImageView>(R.id.ads) ?: missingView(R.id.ads)
            val savedView = item.findViewById<TextView>(R.id.blocked) ?: missingView(R.id.blocked)
            val downView = item.findViewById<TextView>(R.id.down) ?: missingView(R.id.down)
            val filterIcon = item.findViewById<ImageView>(R.id.filtered)
                ?: missingView(R.id.filtered)
            val icon = item.findViewById<ImageView>(R.id.icon) ?: missingView(R.id.icon)
            val nameView = item.findViewById<TextView>(R.id.name) ?: missingView(R.id.name)
            val upView = item.findViewById<TextView>(R.id.up) ?: missingView(R.id.up)
            // The root of item_app has to be a LinearLayout, or this cast throws.
            val container: LinearLayout = item as LinearLayout

            // If the package has been uninstalled since loading, the lookup fails and the icon is
            // cleared to null instead of crashing.
            icon.setImageDrawable(
                runCatching { packageManager.getApplicationIcon(app.packageName) }.getOrNull(),
            )
            nameView.text = app.label

            val upValue = upByApp[app.packageName] ?: 0L
            upView.text = TrafficStats.formatBytes(upValue)

            val downValue = downByApp[app.packageName] ?: 0L
            downView.text = TrafficStats.formatBytes(downValue)

            val savedValue = savedByApp[app.packageName] ?: 0L
            savedView.text = TrafficStats.formatBytes(savedValue)

            // Excluded apps get the shield-off icon with the ink tint; the others get shield-check
            // with the accent tint.
            val isExcluded = app.packageName in excluded
            filterIcon.setImageResource(
                if (isExcluded) R.drawable.ic_shield_off else R.drawable.ic_shield_check,
            )
            ImageViewCompat.setImageTintList(
                filterIcon,
                ColorStateList.valueOf(
                    getColor(
                        if (isExcluded) {
                            R.color.az_ink_3
                        } else {
                            R.color.az_accent
                        },
                    ),
                ),
            )
            // The ads icon uses the accent tint only when the app is not excluded and is not
            // listed in the "no_ads" packages.
            val adsBlocked = !isExcluded &&
                app.packageName !in FirewallPrefs.packagesFor(this, "no_ads")
            adsIcon.setImageResource(R.drawable.ic_shield_ban)
            ImageViewCompat.setImageTintList(
                adsIcon,
                ColorStateList.valueOf(getColor(if (adsBlocked) R.color.az_accent else R.color.az_ink_3)),
            )

            // The description reuses the formatted byte strings already shown in the row.
            container.contentDescription =
                "${app.label}, ${getString(R.string.apps_traffic, downView.text, upView.text, savedView.text)}"
            container.setOnClickListener {
                // The detail screen receives the package name under the "package" extra.
                startActivity(Intent(this, AppDetailActivity::class.java).putExtra("package", app.packageName))
            }

            binding.list.addView(container)
        }
    }
}

/*
 * Drives the main page. The constructor wires the four buttons and the status card once. refresh
 * redraws the state, today's counters and the overview rows from the tunnel state, LogState and
 * SweepUtils. populateFilters rebuilds the group list from the catalog. Overview rows, menu items
 * and onMenuItemClick all go through NavigationAction with an integer kind, so one number reaches
 * the same action from the page and from the menu. Both collectDefaults and populateFilters read
 * the "group_on_" keys in the "filters" preferences.
 */
package app.main;

import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dns.status.CatalogStore;
import app.dns.status.FilterCatalog;
import app.dns.status.FilterGroup;
import app.dns.status.FilterInfo;
import app.dns.status.FilterPrefs;
import app.dns.status.GroupFilter;
import app.dns.status.StatusReporter;
import app.filter.LogState;
import app.sweep.work.SweepUtils;
import app.ui.DomainGroups;
import app.ui.listeners.RowFactory;
import app.ui.OrderingComparator;
import app.ui.handlers.DrawerBuilderClickListener;
import app.ui.handlers.GroupActionCallable;
import app.ui.handlers.GroupToggleListener;
import app.ui.handlers.MenuActionRunner;
import app.ui.handlers.NavigationAction;
import app.ui.handlers.PressFeedbackListener;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.jvm.functions.Function1;
import status.VpnState;

/**
 * The main page's controller: the protection state with today's counters and the overview
 * actions (NavigationAction kinds), and the filter groups of the FILTERS page.
 */
public final class MainContext implements Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainContext(MainActivity activity) {
        this.activity = activity;
        // Each control gets its own listener instance; the integer passed with this selects what
        // that listener does.
        activity.findViewById(R.id.powerButton).setOnClickListener(new DrawerBuilderClickListener(this, 1));
        activity.findViewById(R.id.pauseButton).setOnClickListener(new DrawerBuilderClickListener(this, 4));
        activity.findViewById(R.id.appsButton).setOnClickListener(new DrawerBuilderClickListener(this, 2));
        activity.findViewById(R.id.updatesButton).setOnClickListener(new DrawerBuilderClickListener(this, 3));
        activity.findViewById(R.id.statusCard).setOnTouchListener(new PressFeedbackListener(0, this));
    }

    /** Redraws the protection state, today's counters and the overview rows. */
    public void refresh() {
        // The state's ordinal indexes vpn_state_titles, so that array must list titles in
        // VpnState's declaration order.
        VpnState state = MainActivity.currentTunnelState();
        ((TextView) activity.findViewById(R.id.statusTitle)).setText(activity.getResources().getStringArray(R.array.vpn_state_titles)[state.ordinal()]);
        ((TextView) activity.findViewById(R.id.powerButton)).setText(state == VpnState.OFF || state == VpnState.PAUSED ? R.string.vpn_turn_on : R.string.vpn_turn_off);
        activity.findViewById(R.id.pauseButton).setVisibility(state == VpnState.ON ? View.VISIBLE : View.GONE);
        long blocked;
        // The counts are read while holding the LogState.INSTANCE monitor, so any writer that
        // locks the same object cannot change them mid-read. The list is asked for today's epoch
        // day, and its last entry is taken as today's blocked count.
        synchronized (LogState.INSTANCE) {
            List<Long> week = LogState.stats.recentCounts(LogState.epochDay(System.currentTimeMillis()));
            blocked = week.get(week.size() - 1);
        }
        ((TextView) activity.findViewById(R.id.todayBlocked)).setText(activity.getString(R.string.today_blocked, blocked));
        ((TextView) activity.findViewById(R.id.todaySaved)).setText(activity.getString(R.string.today_saved,
                Formatter.formatShortFileSize(activity, LogState.INSTANCE.getTodayTotal())));
        LinearLayout rows = activity.findViewById(R.id.overviewActions);
        // Cleared first so repeated refresh calls rebuild the rows instead of appending
        // duplicates.
        rows.removeAllViews();
        // Only a fully OFF tunnel offers the start row; a PAUSED one does not.
        if (state == VpnState.OFF) {
            addAction(rows, R.drawable.ic_shield_ban, R.string.overview_start, 4, 0);
        }
        addAction(rows, R.drawable.ic_activity, R.string.nav_filtering_log, 0, 0);
        addAction(rows, R.drawable.ic_layers, R.string.nav_filter_management, 5, 0);
        // The badge is the number of default filters now off, e.g. three such filters give a badge
        // of 3; with none the row is left out.
        ArrayList defaults = collectDefaults();
        if (!defaults.isEmpty()) {
            addAction(rows, R.drawable.ic_refresh, R.string.overview_defaults, 7, defaults.size());
        }
        addAction(rows, R.drawable.ic_license, R.string.overview_license, 2, 0);
        // The updates row appears only once an update check has cached its result.
        if (SweepUtils.cachedUpdateInfo != null) {
            addAction(rows, R.drawable.ic_refresh, R.string.nav_updates, 8, 1);
        }
    }

    private void addAction(LinearLayout rows, int icon, int label, int kind, int badge) {
        SweepUtils.addRow(activity, rows, icon, activity.getString(label), badge, new MenuActionRunner(new NavigationAction(this, kind), 0));
    }

    /** The main page's menu: item ids are NavigationAction kinds. */
    public void addMenu(Menu menu) {
        // Arguments are group, item id, order, title: the item id becomes the NavigationAction
        // kind in onMenuItemClick, and the order value fixes the display order.
        menu.add(0, 1, 0, R.string.nav_app_management);
        menu.add(0, 6, 1, R.string.menu_refresh_lists);
        menu.add(0, 7, 2, R.string.overview_defaults);
        menu.add(0, 3, 3, R.string.menu_network_settings);
        menu.add(0, 8, 4, R.string.menu_check_updates);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        new NavigationAction(this, item.getItemId()).invoke();
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * The catalog's filters that are on by default (their language matches) but are now switched
     * off, themselves or through their group.
     */
    public ArrayList collectDefaults() {
        FilterCatalog catalog = CatalogStore.loadCatalog(activity);
        android.content.SharedPreferences prefs = activity.getSharedPreferences("filters", 0);
        ArrayList result = new ArrayList();
        for (Object item : catalog.filters) {
            FilterInfo filter = (FilterInfo) item;
            if (StatusReporter.INSTANCE.matchesLanguage(filter.languages)
                    && (!prefs.getBoolean("filter_on_" + filter.id, true) || !prefs.getBoolean("group_on_" + filter.groupId, true))) {
                result.add(filter);
            }
        }
        return result;
    }

    /** The FILTERS page: one switch per filter group; a tap opens the group's filters. */
    public void populateFilters(LinearLayout container) {
        container.removeAllViews();
        FilterCatalog catalog = CatalogStore.loadCatalog(activity);
        // The licence counts as valid while its stored status is within grace at the current time.
        boolean licensed = new FilterPrefs(activity.getApplicationContext().getSharedPreferences("license", 0))
                .readLicenseStatus().isWithinGrace(System.currentTimeMillis());
        GroupFilter groupFilter = (GroupFilter) GroupFilter.defaultGroups.getValue();
        ArrayList groups = new ArrayList(catalog.groups);
        // The copy is sorted by group id, so catalog.groups keeps its own order.
        Collections.sort(groups, new OrderingComparator(0, (Function1) group -> ((FilterGroup) group).id));
        for (Object item : groups) {
            FilterGroup group = (FilterGroup) item;
            ArrayList filters = catalog.filtersInGroup(group.id);
            // True when the group filter allows at least one of the group's filters under the
            // current licence; an empty group stays false. GroupToggleListener receives the
            // negation.
            boolean covered = false;
            for (Object f : filters) {
                covered |= groupFilter.isAllowed(group.id, ((FilterInfo) f).id, licensed);
            }
            boolean on = activity.getSharedPreferences("filters", 0).getBoolean("group_on_" + group.id, true);
            // The switch and the row itself have separate handlers: the switch goes to
            // GroupToggleListener, a tap on the row root opens the group through
            // GroupActionCallable.
            RowFactory.createToggleRow(container, DomainGroups.getGroupLabel(activity, group.id, group.name),
                    activity.getResources().getQuantityString(R.plurals.group_filters, filters.size(), filters.size()),
                    on, new GroupToggleListener(!covered, this, group.id, group), 0)
                    .root.setOnClickListener(v -> new GroupActionCallable(this, group, 0).invoke());
        }
    }
}

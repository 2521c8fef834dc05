/*
 * Builds the activity log page. reload takes a sorted copy of the recent log entries. applyFilter
 * narrows that copy by verdict and search text into entries, refreshes the adapter, and sets the
 * empty-state texts and button from the logging switch and tunnel state. findAppInfo caches each
 * package's label and icon. The constructor wires the list adapter, row clicks and search watcher,
 * each of which is given this controller.
 */
package activitylog;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.filter.LogEntry;
import app.filter.LogState;
import app.ui.handlers.LogAdapter;
import app.ui.handlers.LogItemClickListener;
import app.ui.handlers.SearchTextWatcher;
import app.ui.handlers.ToggleClickListener;
import app.ui2.TooltipWindow;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Pair;
import status.VpnState;

/**
 * The filtering log page (LOG): the newest queries, filtered by the search text and the chosen
 * verdict (0 all, 1 blocked, 2 allowed). binding is the page's TooltipWindow (constructor 1):
 * context the root, view the empty state, layoutParams its button, messageView and bounds its
 * texts, location the list and tmpLocation the search field.
 */
public final class ActivityLogController {
    public final MainActivity activity;
    public final TooltipWindow binding;
    /**
     * The filtered rows; applyFilter assigns a new list on each call instead of editing this one.
     */
    public List<LogEntry> entries = new ArrayList<>();
    public final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * 1 keeps only blocked entries and 2 only allowed ones; 0 or any other value keeps all, since
     * only 1 and 2 skip entries.
     */
    public int filterIndex;
    /**
     * The full sorted list from the last reload; applyFilter reads only this, so a new search or
     * verdict needs no reload.
     */
    private List<LogEntry> all = new ArrayList<>();
    /**
     * Keyed by package name; a null value marks a package that was looked up and not found.
     */
    private final HashMap<String, Pair<String, Drawable>> apps = new HashMap<>();
    private final LogAdapter adapter = new LogAdapter(this);

    public ActivityLogController(MainActivity activity, TooltipWindow binding) {
        this.activity = activity;
        this.binding = binding;
        ListView list = (ListView) binding.location;
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LogItemClickListener(this));
        ((EditText) binding.tmpLocation).addTextChangedListener(new SearchTextWatcher(0, this));
    }

    /** The log page's menu, handled by HostListener. */
    public void addMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.log_menu_search);
        menu.add(0, 2, 1, R.string.log_menu_filter);
        menu.add(0, 3, 2, LogState.logEnabled ? R.string.log_menu_disable : R.string.log_menu_enable);
        menu.add(0, 4, 3, R.string.log_menu_clear);
    }

    /** Reads the log again, newest first, and shows it through the current filter. */
    public void reload() {
        // Copying first means the sort never reorders the list that getRecentLogs returned.
        List<LogEntry> logs = new ArrayList<>(LogState.INSTANCE.getRecentLogs());
        // Descending by timeMillis: entries at 1000, 3000 and 2000 become 3000, 2000, 1000.
        Collections.sort(logs, Comparator.comparingLong((LogEntry e) -> e.timeMillis).reversed());
        all = logs;
        applyFilter();
    }

    public void applyFilter() {
        // Both the query and the host are lower-cased with Locale.ROOT after trimming, so "
        // Ads.COM " matches "tracker.ads.com".
        String query = ((EditText) binding.tmpLocation).getText().toString().trim().toLowerCase(Locale.ROOT);
        List<LogEntry> shown = new ArrayList<>();
        for (LogEntry entry : all) {
            // Verdict check before text: with filterIndex 2, a blocked entry is skipped whatever
            // its host.
            if ((filterIndex == 1 && !entry.blocked) || (filterIndex == 2 && entry.blocked)) {
                continue;
            }
            if (query.isEmpty() || entry.host.toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(entry);
            }
        }
        entries = shown;
        adapter.notifyDataSetChanged();
        // The empty state replaces the list whether the log has no entries or the filters exclude
        // all of them.
        boolean empty = shown.isEmpty();
        ((View) binding.view).setVisibility(empty ? View.VISIBLE : View.GONE);
        ((View) binding.location).setVisibility(empty ? View.GONE : View.VISIBLE);
        Button button = (Button) binding.layoutParams;
        TextView title = (TextView) binding.messageView;
        TextView detail = (TextView) binding.bounds;
        // Logging off takes precedence; the tunnel state is checked only while logging is on, and
        // a fresh listener replaces the button's previous one.
        if (!LogState.logEnabled) {
            title.setText(R.string.log_empty_off);
            detail.setText(R.string.log_empty_off_detail);
            button.setText(R.string.log_turn_on);
            button.setOnClickListener(new ToggleClickListener(this, 0));
            button.setVisibility(View.VISIBLE);
        } else if (MainActivity.currentTunnelState() == VpnState.OFF) {
            title.setText(R.string.log_empty);
            detail.setText(R.string.log_empty_vpn_off);
            button.setText(R.string.vpn_turn_on);
            button.setOnClickListener(new ToggleClickListener(this, 1));
            button.setVisibility(View.VISIBLE);
        } else {
            title.setText(R.string.log_empty);
            detail.setText(R.string.log_empty_detail);
            button.setVisibility(View.GONE);
        }
    }

    /** The app's label and icon, or null when the package isn't installed. */
    public Pair<String, Drawable> findAppInfo(String pkg) {
        // containsKey rather than a null check, so a cached null for a missing package is not
        // looked up again.
        if (!apps.containsKey(pkg)) {
            Pair<String, Drawable> info = null;
            try {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
                info = new Pair<>(pm.getApplicationLabel(app).toString(), pm.getApplicationIcon(app));
            } catch (PackageManager.NameNotFoundException e) {
                // not installed (any more): the row shows the verdict icon instead
            }
            apps.put(pkg, info);
        }
        return apps.get(pkg);
    }
}

package io.evlenex.sweep.ui.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.filter.LogState;
import app.filter.TrafficStats;
import app.filter.UsageStats;
import app.firewall.FirewallPrefs;
import app.traffic.ui.TrafficGraphView;
import io.evlenex.sweep.R;
import io.evlenex.sweep.StartApp;
import io.evlenex.sweep.SweepApp;
import io.evlenex.sweep.core.WeeklySummaryWorker;
import io.evlenex.sweep.ui.IosSwitch;
import status.VpnState;
import status.VpnStore;

/** Issue 7: app management, app detail, unknown-source apps, the traffic panel and the weekly summary. */
@RunWith(RobolectricTestRunner.class)
public class AppsAndTrafficTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void apps() {
        // traffic.db is held in a static: open this test's own, empty.
        if (TrafficStats.database != null) TrafficStats.database.close();
        TrafficStats.database = null;
        TrafficStats.pendingTotals.clear();
        TrafficStats.instance.openDatabase((SweepApp) app);
        // The three packages and their labels are the row titles the tests search for.
        StartApp.installApp(app, "com.ex.alpha", "Alpha");
        StartApp.installApp(app, "com.ex.beta", "Beta");
        StartApp.installApp(app, "com.ex.gamma", "Gamma");
    }

    @After
    public void tunnelOff() {
        // VpnStore outlives the test, so a state set to ON here would leak into the next one.
        VpnStore.state.setValue(VpnState.OFF);
    }

    private static void traffic(String pkg, boolean wifi, int type, long amount) {
        TrafficStats.addToCounter(TrafficStats.instance, pkg, wifi, type, amount);
    }

    @Test
    public void appListIsSortedByTheChosenFactor() {
        traffic("com.ex.alpha", true, 0, 5000);
        traffic("com.ex.beta", false, 1, 900000);
        traffic("com.ex.gamma", true, 4, 12);
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // By default the list follows the traffic amounts: 900000 for Beta, 5000 for Alpha, 12 for
        // Gamma.
        assertEquals(List.of("Beta", "Alpha", "Gamma"), texts(activity.findViewById(R.id.list), R.id.name)); // traffic
        ArrayList<View> sort = new ArrayList<>();
        // The sort button is found by its content description.
        activity.getWindow().getDecorView().findViewsWithText(sort, "Sort by", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        sort.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // Blocked
        assertEquals(List.of("Gamma", "Alpha", "Beta"), texts(activity.findViewById(R.id.list), R.id.name));
        // The chosen factor is stored as its position, 2.
        assertEquals(2, app.getSharedPreferences("traffic_scope", 0).getInt("app.management.activity.sort.factor", -1));
    }

    @Test
    public void eachAppSwitchWritesItsPrefAndAllButBlockAdsReloadARunningTunnel() {
        // The tunnel is ON, so a reload request can be observed.
        VpnStore.state.setValue(VpnState.ON);
        AppDetailActivity activity = detail("com.ex.alpha");
        // Each entry holds the row title, the preferences file and the set key the switch writes.
        String[][] switches = {{"Filter this app", "vpn", "excluded_apps"}, {"Block ads", "app_rules", "no_ads"},
                {"Wi-Fi", "app_rules", "no_wifi"}, {"Mobile data", "app_rules", "no_mobile"}};
        for (String[] s : switches) {
            row(activity.binding.container, s[0]).performClick(); // switched off
            ShadowLooper.idleMainLooper();
            // Switching off adds the package to that set.
            assertTrue(s[2], app.getSharedPreferences(s[1], 0).getStringSet(s[2], Set.of()).contains("com.ex.alpha"));
            Intent started = shadowOf(app).getNextStartedService();
            // Block ads starts no service; the others must queue a RELOAD. A missing start
            // compares as null.
            assertEquals(s[2], "no_ads".equals(s[2]) ? null : "io.evlenex.sweep.action.RELOAD", started == null ? null : started.getAction());
        }
    }

    @Test
    public void unknownSourceMasterOffDisablesTheExemptions() {
        UnknownAppsActivity activity = Robolectric.buildActivity(UnknownAppsActivity.class).setup().get();
        // Before the master switch is on, both Alpha's switch and its row are disabled.
        assertFalse(find(row(activity.binding.list, "Alpha"), IosSwitch.class).get(0).isEnabled());
        assertFalse(row(activity.binding.list, "Alpha").isEnabled());
        row(activity.binding.list, "Block unknown apps").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(app.getSharedPreferences("app_rules", 0).getBoolean("unknown_block", false));
        assertTrue(find(row(activity.binding.list, "Alpha"), IosSwitch.class).get(0).isEnabled());
        row(activity.binding.list, "Alpha").performClick();
        ShadowLooper.idleMainLooper();
        // Tapping Alpha adds it to the exemptions.
        assertEquals(Set.of("com.ex.alpha"), FirewallPrefs.packagesFor(app, "unknown_allowed"));
    }

    @Test
    public void panelTilesAndChartFollowTheScope() {
        traffic("com.ex.alpha", true, 2, 2048);
        traffic("com.ex.alpha", true, 5, 3);
        traffic("com.ex.beta", false, 6, 2);
        traffic("com.ex.beta", true, 7, 1);
        AppsActivity activity = Robolectric.buildActivity(AppsActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The first tile shows 2048 bytes as "2.00 KB"; the others show the counts 3, 2 and 1 fed
        // with types 5, 6 and 7.
        assertEquals(List.of("2.00 KB", "3", "2", "1"), tiles(root)); // last 7 days, all networks
        TrafficGraphView chart = find(root, TrafficGraphView.class).get(0);
        assertEquals(7, chart.values.size());
        // Index 6, the last of seven, is today and holds the count 3.
        assertEquals(3L, (long) chart.values.get(6)); // contents blocked today
        // The second spinner picks the network; with Wi-Fi only, Beta's mobile count of 2 drops to
        // 0.
        find(root, Spinner.class).get(1).setSelection(1); // Wi-Fi
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("2.00 KB", "3", "0", "1"), tiles(root));
        find(root, Spinner.class).get(0).setSelection(1); // yesterday
        ShadowLooper.idleMainLooper();
        // All counts were made today, so the yesterday scope shows zeros, and the chart then has
        // 24 values.
        assertEquals(List.of("0.00 B", "0", "0", "0"), tiles(root));
        assertEquals(24, chart.values.size());
    }

    @Test
    public void resetAndResetAllRestoreTheSwitches() {
        // apply writes in the background, but the in-memory preferences already hold the set when
        // the activity reads it.
        app.getSharedPreferences("vpn", 0).edit().putStringSet("excluded_apps", Set.of("com.ex.alpha", "com.ex.beta")).apply();
        String[] flags = {"no_ads", "no_wifi", "no_mobile"};
        for (String key : flags) FirewallPrefs.setFlag(app, key, "com.ex.alpha", true);
        AppDetailActivity activity = detail("com.ex.alpha");
        // The no_wifi flag set above leaves the Wi-Fi switch unchecked.
        assertFalse(find(row(activity.binding.container, "Wi-Fi"), IosSwitch.class).get(0).isChecked());
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Reset removes only Alpha from the excluded set and keeps Beta.
        assertEquals(Set.of("com.ex.beta"), app.getSharedPreferences("vpn", 0).getStringSet("excluded_apps", null));
        for (String key : flags) assertEquals(key, Set.of(), FirewallPrefs.packagesFor(app, key));
        assertTrue(find(row(activity.binding.container, "Wi-Fi"), IosSwitch.class).get(0).isChecked());

        AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
        // The next menu item resets every app, which empties the excluded set.
        shadowOf(apps).clickMenuItem(Menu.FIRST + 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Set.of(), app.getSharedPreferences("vpn", 0).getStringSet("excluded_apps", null));
    }

    @Test
    public void weeklySummaryIsScheduledAndCarriesTheWeeksTotal() throws Exception {
        // The weekly work is already enqueued before the test does anything.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("weekly_summary").get().isEmpty());
        long today = LogState.epochDay(System.currentTimeMillis());
        // today's counts and two days of history, one of them older than the week
        LogState.stats = new UsageStats(today, new HashMap<>(Map.of("ads", 200L, "trackers", 34L)),
                new HashMap<>(Map.of(today - 3, 1000L, today - 8, 5000L)), 0);
        WeeklySummaryWorker worker = TestListenableWorkerBuilder.from(app, WeeklySummaryWorker.class).build();
        // startWork runs the worker directly and must succeed.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("weekly_summary", notification.getChannelId());
        // 200 + 34 today plus 1000 three days ago gives 1,234; the 5000 eight days ago falls
        // outside the week.
        assertEquals("1,234 blocked this week", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private AppDetailActivity detail(String pkg) {
        // The detail page reads the package from the "package" extra.
        return Robolectric.buildActivity(AppDetailActivity.class, new Intent(app, AppDetailActivity.class).putExtra("package", pkg)).setup().get();
    }

    /** The row (a child of list) whose title is the given text. */
    private static View row(ViewGroup list, String title) {
        // Searches only direct children of the list and fails the test when no row has the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Every child must hold a TextView with the given id, or the cast or call fails.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    private static List<String> tiles(View root) {
        List<String> out = new ArrayList<>();
        // Collects the texts of TextViews tagged "value", depth first, so the order follows the
        // layout.
        for (TextView t : find(root, TextView.class)) if ("value".equals(t.getTag())) out.add(t.getText().toString());
        return out;
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        // Walks depth first, putting a parent before its children and including the starting view
        // itself.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return out;
    }
}

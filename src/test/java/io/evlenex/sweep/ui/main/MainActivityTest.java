/*
 * Robolectric tests drive MainActivity through its launch, the navigation drawer, the power and
 * pause buttons, page back navigation and the overview actions, checking the shown text, the
 * current page and the intents it starts. setUp resets the shared VPN state and usage counters
 * before each test, so no test sees another's leftovers. The helpers text, navButton and find
 * locate views by id, by type inside the toolbar, or by shown text. settle advances the main
 * looper in small steps and moves the drawer, so it must follow any click whose result is animated
 * or posted.
 */
package io.evlenex.sweep.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import app.dns.status.Decision;
import app.dns.status.Verdict;
import app.filter.LogState;
import app.filter.UsageStats;
import app.main.Page;
import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.about.AboutActivity;
import io.evlenex.sweep.ui.license.LicenseActivity;
import io.evlenex.sweep.ui.protection.AppsActivity;
import io.evlenex.sweep.ui.protection.DomainListActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import status.VpnState;
import status.VpnStore;
import stubs.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVpnService;

/** Issue 3: the main screen as the app starts it — launch, the drawer, the power button, page back and the overview actions. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix joined with START, STOP or PAUSE to compare the actions of the service intents the
     * activity starts.
     */
    private static final String ACTION = "io.evlenex.sweep.action.";

    /**
     * Without this reset, a test that leaves the state ON or counts a blocked query would break
     * later checks such as "Protection is off" and "0 blocked today".
     */
    @Before
    public void setUp() {
        // The app's singletons outlive one test's Application.
        VpnStore.state.setValue(VpnState.OFF);
        // A fresh UsageStats starts today's counter at zero, which the launch test relies on
        // before it reports exactly one block.
        LogState.stats = new UsageStats();
        // The start's requests (licence trial, update check) find a closed port on this machine: no answer is wanted here.
        System.setProperty("sweep.server", StandInServer.closedUrl());
    }

    @Test
    public void launchShowsTheStateAndFollowsTodaysCounters() {
        // setup() takes the activity through create, start and resume, so the layout is built and
        // visible before any view is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Protection is off", text(activity, R.id.statusTitle));
        assertEquals("0 blocked today", text(activity, R.id.todayBlocked));
        // The tunnel reports a blocked query: the overview follows LogState's counter.
        SweepVpnService.reportBlockedHost(Robolectric.buildService(SweepVpnService.class).get(), "ads.example", true,
                new Decision(Verdict.BLOCK, "ads", "test-ads"), null, 2048);
        // The counter text is read only after the looper has run, so any update posted to the main
        // thread has happened.
        settle(activity);
        assertEquals("1 blocked today", text(activity, R.id.todayBlocked));
        // The expected text is built through the same string resource and Formatter as the screen,
        // so the 2048 bytes passed above match in any locale.
        assertEquals(activity.getString(R.string.today_saved, Formatter.formatShortFileSize(activity, 2048)), text(activity, R.id.todaySaved));
    }

    @Test
    public void drawerRowsGoWhereTheirHandlersSend() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Each row pairs a shown text with either an Activity class, meaning a started intent is
        // expected, or a Page, meaning an in-place page switch is expected.
        Object[][] rows = {{"App management", AppsActivity.class}, {"User rules", DomainListActivity.class},
                {"Allowlist", DomainListActivity.class}, {"About", AboutActivity.class}, {"nav_license", LicenseActivity.class},
                {"nav_license_button", LicenseActivity.class}, {"Filtering log", Page.LOG}, {"Sweep settings", Page.SWEEP_SETTINGS},
                {"Filter management", Page.FILTERS}, {"Support", Page.SUPPORT}, {"Settings", Page.SETTINGS}, {"Updates", Page.UPDATES}};
        for (Object[] row : rows) {
            // After a row has switched pages, the toolbar button first returns to the main page,
            // so the next click opens the drawer again.
            if (activity.currentPage != Page.MAIN) navButton(activity).performClick();
            navButton(activity).performClick();
            // The drawer slides over time, so isDrawerOpen is true only after settle has moved it
            // fully.
            settle(activity);
            assertTrue(((DrawerLayout) activity.binding.view).isDrawerOpen(GravityCompat.START));
            assertNotNull(find((ViewGroup) activity.binding.messageView, "No licence")); // the licence card shows the state
            // find prefers the clickable row around the label, so the click reaches the row's
            // handler.
            find((ViewGroup) activity.binding.messageView, (String) row[0]).performClick();
            settle(activity);
            // Page rows must also close the drawer; activity rows are checked by the intent they
            // queued.
            if (row[1] instanceof Page) {
                assertEquals(row[1], activity.currentPage);
                assertTrue(!((DrawerLayout) activity.binding.view).isDrawerOpen(GravityCompat.START));
            } else {
                // getNextStartedActivity removes the intent from the queue, so each row checks
                // only the start it caused.
                Intent started = shadow.getNextStartedActivity();
                assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
                // Both list rows open DomainListActivity; the "blocked" extra is true for "User
                // rules" and false for "Allowlist".
                if (row[1] == DomainListActivity.class) assertEquals(row[0].equals("User rules"), started.getBooleanExtra("blocked", false));
            }
        }
    }

    @Test
    public void powerButtonAsksConsentStartsStopsAndPauses() {
        Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
        // A non-null prepare result means consent is still needed, so the first press must ask for
        // it instead of starting the service.
        ShadowVpnService.setPrepareResult(consent);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.powerButton).performClick();
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        assertTrue(asked.filterEquals(consent));
        // Until consent is given, no service start is queued.
        assertEquals(null, shadow.getNextStartedService());
        // Delivering RESULT_OK for the consent request is what leads to the START action.
        shadow.receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(ACTION + "START", shadow.getNextStartedService().getAction());
        // The service reports ON: the button turns protection off, the pause menu sends its minutes.
        VpnStore.state.setValue(VpnState.ON);
        settle(activity);
        assertEquals("Turn off", text(activity, R.id.powerButton));
        activity.findViewById(R.id.powerButton).performClick();
        assertEquals(ACTION + "STOP", shadow.getNextStartedService().getAction());
        activity.findViewById(R.id.pauseButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item with id 10 is expected to send a pause of 10 minutes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(10));
        Intent pause = shadow.getNextStartedService();
        assertEquals(ACTION + "PAUSE", pause.getAction());
        assertEquals(10, pause.getIntExtra("minutes", 0));
    }

    @Test
    public void pageBackAndOverviewActionsWithRestoreDefaults() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back: DNS → the app's settings → main, by the toolbar's arrow and by the system back.
        activity.showPage(Page.DNS);
        // From DNS the arrow goes up one level to the app's settings, not straight to the main
        // page.
        navButton(activity).performClick();
        assertEquals(Page.SWEEP_SETTINGS, activity.currentPage);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Page.MAIN, activity.currentPage);
        // A filter of the catalog that is on by default, switched off: the overview offers to restore it.
        activity.getSharedPreferences("filters", 0).edit()
                .putString("catalog", "{\"groups\":[{\"id\":\"ads\"}],\"filters\":[{\"id\":\"test-ads\",\"groupId\":\"ads\"}]}")
                .putBoolean("filter_on_test-ads", false).commit();
        // The overview is rebuilt after the preferences change, otherwise the "Restore defaults"
        // action would not reflect the switched-off filter.
        activity.refreshUi();
        find(activity.findViewById(R.id.overviewActions), "Restore defaults").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work may be posted, so the looper runs before the preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("filters", 0).getBoolean("filter_on_test-ads", false));
        // Restoring switches the filter's group on as well as the filter itself.
        assertTrue(activity.getSharedPreferences("filters", 0).getBoolean("group_on_ads", false));
        // The other actions: the log row, and the menu's app management, network settings and update check.
        find(activity.findViewById(R.id.overviewActions), "Filtering log").performClick();
        assertEquals(Page.LOG, activity.currentPage);
        // Returns from the log page to the main page before the toolbar menu is used.
        navButton(activity).performClick();
        Toolbar toolbar = (Toolbar) activity.binding.tmpLocation;
        // Menu ids 1, 3 and 8 are expected to open app management, the system wireless settings
        // and the updates page.
        toolbar.getMenu().performIdentifierAction(1, 0);
        assertEquals(AppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(3, 0);
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        toolbar.getMenu().performIdentifierAction(8, 0);
        assertEquals(Page.UPDATES, activity.currentPage);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The toolbar's navigation icon is its ImageButton child; the first one found is returned, and
     * a missing one fails the test.
     */
    private static View navButton(MainActivity activity) {
        Toolbar toolbar = (Toolbar) activity.binding.tmpLocation;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    /** The row (or button) that shows the text; a tappable one before a plain label. */
    private static View find(ViewGroup group, String text) {
        // label keeps the first non-clickable match; a clickable match returns at once, depth
        // first.
        View label = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof TextView && text.contentEquals(((TextView) child).getText()) ? child
                    : child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            // A plain label inside a clickable group stands for that group, so a row whose
            // TextView reads "About" yields the row itself.
            if (found != null && !found.isClickable() && group.isClickable()) found = group;
            if (found != null && found.isClickable()) return found;
            if (label == null) label = found;
        }
        // Returns the first plain label, or null when no view shows the text.
        return label;
    }

    /** Over half a second passes as on a screen: timers run, and the drawer slides as a drawn frame moves it (computeScroll). */
    private static void settle(MainActivity activity) {
        // 40 steps of 16 ms make 640 ms; computeScroll after each step stands in for the draw that
        // would move the drawer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ((DrawerLayout) activity.binding.view).computeScroll();
        }
    }
}

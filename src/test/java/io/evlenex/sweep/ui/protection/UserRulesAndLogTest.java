package io.evlenex.sweep.ui.protection;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkProperties;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import java.util.List;
import java.util.Set;

import app.dns.status.FilterListKind;
import app.dns.status.FilterManager;
import app.dns.status.Verdict;
import app.filter.LogEntry;
import app.filter.LogState;
import app.main.Page;
import io.evlenex.sweep.R;
import io.evlenex.sweep.vpn.ProtectionTest;
import io.evlenex.sweep.ui.main.MainActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import status.VpnState;
import status.VpnStore;
import stubs.engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Issue 6: user rules and allowlist (DomainListActivity), the filtering log page and a log entry's sheet. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesAndLogTest {
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Must run before anything else so that engine calls, filter state, logs and the VPN state
        // left by an earlier test are gone.
        ProtectionTest.startAfresh(ctx);
        System.setProperty("sweep.server", stubs.server.StandInServer.closedUrl()); // the app's requests: no answer wanted
    }

    /**
     * The "blocked" extra picks the list: true is checked against BLOCKLIST and false against
     * WHITELIST in the tests below. setup() takes the activity through create, start and resume,
     * so its binding is ready.
     */
    private DomainListActivity open(boolean blocked) {
        return Robolectric.buildActivity(DomainListActivity.class,
                new Intent(ctx, DomainListActivity.class).putExtra("blocked", blocked)).setup().get();
    }

    /** Add → types the domain into the dialog and presses its Add button. */
    private AlertDialog add(DomainListActivity activity, String domain) {
        // Pressing Add shows a dialog, and getLatestDialog is the way the test reaches it.
        activity.binding.addButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), null)).setText(domain);
        // With valid input the dialog closes. With invalid input it stays open and shows an error,
        // and the tests check for both outcomes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper, such as the list refresh, before the caller
        // makes its assertions.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** The first EditText (text null) or the view showing text. */
    private static View find(View view, String text) {
        // Depth-first search. With text null it returns the first EditText. Otherwise it returns
        // the first TextView whose text equals text, and contentEquals also compares styled
        // CharSequences.
        if (text == null ? view instanceof EditText : view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The instanceof test in the loop condition means a leaf view has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Finds each toolbar item whose title equals the string resource and triggers its action with
     * flag 0.
     */
    private static void menu(DomainListActivity activity, int title) {
        Menu menu = activity.binding.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(title).contentEquals(menu.getItem(i).getTitle())) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asks a newly built FilterManager for the host's verdict, and only Verdict.BLOCK counts as
     * blocked.
     */
    private boolean blocked(String host) {
        return new FilterManager(ctx).checkHost(host).verdict == Verdict.BLOCK;
    }

    @Test
    public void addValidDomain() {
        // The input " Ads.Example.test " is saved trimmed and lowercased as "ads.example.test",
        // and the closed dialog shows it was accepted.
        assertFalse(add(open(true), " Ads.Example.test ").isShowing());
        assertEquals(List.of("ads.example.test"), FilterListKind.BLOCKLIST.getDomains(ctx));
        // A subdomain such as cdn.ads.example.test is blocked by the rule for its parent.
        assertTrue(blocked("cdn.ads.example.test"));
    }

    @Test
    public void invalidDomainShowsErrorAndStoresNothing() {
        // Input with spaces is refused: the dialog stays up with the rules_invalid text visible
        // and nothing is saved.
        AlertDialog dialog = add(open(true), "not a domain");
        assertTrue(dialog.isShowing());
        assertTrue(find(dialog.getWindow().getDecorView(), ctx.getString(R.string.rules_invalid)).isShown());
        assertTrue(FilterListKind.BLOCKLIST.getDomains(ctx).isEmpty());
    }

    @Test
    public void disableUnblocks() {
        DomainListActivity activity = open(true);
        add(activity, "ads.example.test");
        // Turning off row 0's switch moves the domain into the disabled set while it stays listed,
        // and the host stops being blocked.
        activity.binding.list.getChildAt(0).findViewById(R.id.enabled).performClick();
        assertEquals(Set.of("ads.example.test"), FilterListKind.BLOCKLIST.getDisabledDomains(ctx));
        assertFalse(blocked("ads.example.test"));
    }

    @Test
    public void removeSelectedAndUndo() {
        // false opens the allowlist, so every check here reads WHITELIST.
        DomainListActivity activity = open(false);
        add(activity, "a.example");
        add(activity, "b.example");
        activity.binding.list.getChildAt(1).findViewById(R.id.enabled).performClick(); // b.example off
        // Enters selection mode, after which a row click selects the row rather than acting on it.
        menu(activity, R.string.rules_select);
        activity.binding.list.getChildAt(1).performClick(); // selects b.example
        menu(activity, R.string.rules_remove_selected);
        assertEquals(List.of("a.example"), FilterListKind.WHITELIST.getDomains(ctx));

        // The snackbar's undo puts b.example back after a.example and also restores its disabled
        // state.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(List.of("a.example", "b.example"), FilterListKind.WHITELIST.getDomains(ctx));
        assertEquals(Set.of("b.example"), FilterListKind.WHITELIST.getDisabledDomains(ctx));
    }

    @Test
    public void ruleReachesRunningTunnelAndLogShowsBlockedQuery() throws Exception {
        // The network's resolver is this machine (the engine stand-in sends nothing anywhere).
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        LinkProperties lp = new LinkProperties();
        lp.addDnsServer(InetAddresses.parseNumericAddress("127.0.0.2"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
        Intent start = new Intent(ctx, SweepVpnService.class).setAction("io.evlenex.sweep.action.START");
        // create() and startCommand deliver the START action the way the system would, and the
        // await waits for the tunnel to report ON.
        ServiceController<SweepVpnService> service = Robolectric.buildService(SweepVpnService.class, start).create().startCommand(0, 1);
        await(10_000, () -> VpnStore.state.getValue() == VpnState.ON);

        // A rule added while protection is on applies to the next query, with no reload.
        add(open(true), "ads.example.test");
        // Adding the rule starts no service, so the running tunnel gets no reload and must read
        // the new rule on its own.
        assertNull(shadowOf((Application) ctx).getNextStartedService());
        assertEquals("BlockAll", Engine.query(-1, "ads.example.test", 1).getTIDCSV());

        ListView list = openLog().findViewById(R.id.logList);
        // Row 0 is built straight from the adapter. It shows the blocked query, with a subtitle
        // that names the user's rules as the cause.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ads.example.test", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Blocked · your rules", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        // Destroying the service stops the tunnel so it doesn't run on into the next test.
        service.destroy();
    }

    /** The LOG page, once the start-up load of the filter engine is done (it holds FilterManager's lock, which outlives a test). */
    private static MainActivity openLog() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(10_000, () -> main.filterManager != null);
        main.showPage(Page.LOG);
        return main;
    }

    @Test
    public void reportAndAllowFromSheet() throws Exception {
        // Seeds LogState before the page opens, so the list shows this entry at position 0.
        LogState.recentLogs.add(new LogEntry(System.currentTimeMillis(), "parcel.example", true, "security", "sweep-security", null));
        MainActivity main = openLog();
        ListView list = main.findViewById(R.id.logList);
        // Clicking the row opens the entry's sheet as a dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Report starts an activity whose data string is a report URL that ends with the host as
        // its url parameter.
        sheet.findViewById(R.id.secondary).performClick(); // Report
        String report = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(report, report.startsWith("https://vendor.example/sweep/report?") && report.endsWith("&url=parcel.example"));
        View allow = sheet.findViewById(R.id.primary);
        assertEquals(ctx.getString(R.string.log_allow), ((TextView) allow).getText().toString());
        // The primary button, labelled log_allow, adds the host to the allowlist and closes the
        // sheet.
        allow.performClick();
        assertFalse(sheet.isShowing());
        assertEquals(List.of("parcel.example"), FilterListKind.WHITELIST.getDomains(ctx));
    }
}

package io.evlenex.sweep.ui.main;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import java.nio.file.Paths;
import java.util.List;

import app.device.DeviceInfo;
import app.dns.status.FilterManager;
import app.filter.LogState;
import app.filter.TrafficStats;
import app.main.Page;
import app.util.DomainValidator;
import io.evlenex.sweep.BootReceiver;
import io.evlenex.sweep.R;
import io.evlenex.sweep.SweepApp;
import io.evlenex.sweep.ui.protection.DnsAddActivity;
import io.evlenex.sweep.ui.protection.UnknownAppsActivity;
import io.evlenex.sweep.vpn.SweepVpnService;
import kotlin.Pair;
import status.VpnState;
import status.VpnStore;
import stubs.engine.Engine;
import stubs.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** Issue 8: the settings pages, automation, the DNS page and custom DNS. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    /**
     * Prefix joined with START, STOP, RELOAD or REFRESH_NOTIFICATION to compare queued service
     * actions.
     */
    private static final String ACTION = "io.evlenex.sweep.action.";
    /**
     * A loopback DoH URL used as the custom upstream; the engine stub reports it as "doh "
     * followed by this URL.
     */
    private static final String DOH = "https://127.0.0.1/dns-query";
    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before the property is set, so baseUrl can report where it listens.
        server = StandInServer.start(0, Paths.get("stubs/server/data"));
        System.setProperty("sweep.server", server.baseUrl());
        // Engine and FilterManager are static, so they are reset for values such as
        // Engine.preferred to come from this test alone.
        Engine.reset();
        FilterManager.instance = null;
        // The app's singletons outlive one test's Application: start each test afresh.
        if (TrafficStats.database != null) TrafficStats.database.close();
        TrafficStats.database = null;
        TrafficStats.instance.openDatabase((SweepApp) app);
        VpnStore.state.setValue(VpnState.OFF);
        // A null prepare result means consent is already given, so a START needs no dialog.
        ShadowVpnService.setPrepareResult(null);
        // The network's resolver is this machine (the engine stand-in sends nothing).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        LinkProperties lp = new LinkProperties();
        lp.addDnsServer(InetAddresses.parseNumericAddress("127.0.0.2"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
    }

    @After
    public void tearDown() {
        // The server is stopped after each test, since the next setUp starts a new one.
        server.stop();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static MainActivity open(Page page) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showPage(page);
        // Idling runs the work posted while the page is built, so its rows exist when the test
        // searches for them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The settings row titled so (the row view that takes the clicks). */
    private static View row(MainActivity activity, String title) {
        // The title is the assertion message, so a missing row names itself.
        View view = find(activity.findViewById(R.id.settingsContainer), title);
        assertNotNull(title, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String title) {
        // Only views with the title id match, so a subtitle with the same text is ignored; the
        // first match depth first wins.
        if (view.getId() == R.id.title && title.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(MainActivity activity, String title) {
        row(activity, title).performClick();
        // Idling after the click lets posted writes and service starts happen before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    private String nextServiceAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Returns null when no service start is queued; each call consumes one, so two calls check
        // two separate starts.
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void appSettingsSwitches() {
        MainActivity activity = open(Page.SWEEP_SETTINGS);
        // OFF: only the stored values change.
        tap(activity, "Deep packet inspection");
        tap(activity, "Statistics in the notification");
        // The defaults passed to getBoolean are the opposite of the expected value, so a missing
        // write fails the check.
        assertFalse(prefs("app_rules").getBoolean("dpi", true));
        assertTrue(prefs("vpn").getBoolean("notification_stats", false));
        assertNull(nextServiceAction());
        // PAUSED: the notice is refreshed, the tunnel is not reloaded.
        VpnStore.state.setValue(VpnState.PAUSED);
        tap(activity, "Deep packet inspection");
        tap(activity, "Statistics in the notification");
        // While paused, only the notification switch sends an action; the second call proves the
        // DPI switch sent none.
        assertEquals(ACTION + "REFRESH_NOTIFICATION", nextServiceAction());
        assertNull(nextServiceAction());
        // ON: both.
        VpnStore.state.setValue(VpnState.ON);
        tap(activity, "Deep packet inspection");
        tap(activity, "Statistics in the notification");
        // While on, the DPI switch reloads the tunnel and the notification switch refreshes it, in
        // the order tapped.
        assertEquals(ACTION + "RELOAD", nextServiceAction());
        assertEquals(ACTION + "REFRESH_NOTIFICATION", nextServiceAction());

        // Each tap flips one setting from its starting value; the checks below use opposite
        // defaults so a missing write fails.
        tap(activity, "Block ads");
        tap(activity, "Browser ads only");
        tap(activity, "Weekly summary");
        tap(activity, "Update the lists automatically");
        tap(activity, "Filtering log");
        tap(activity, "Automation");
        assertFalse(prefs("filters").getBoolean("group_on_ads", true));
        assertTrue(prefs("app_rules").getBoolean("browser_ads_only", false));
        assertFalse(prefs("weekly_summary").getBoolean("on", true));
        assertFalse(prefs("filters").getBoolean("auto_update", true));
        assertFalse(LogState.logEnabled);
        assertTrue(prefs("vpn").getBoolean("automation_enabled", false));
        // The Automation row's subtitle ends with this device's automation code.
        assertTrue(((TextView) row(activity, "Automation").findViewById(R.id.subtitle)).getText().toString()
                .endsWith(DeviceInfo.automationCode(app)));

        tap(activity, "Unknown apps");
        assertEquals(UnknownAppsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, "DNS server");
        assertEquals(Page.DNS, activity.currentPage);
    }

    @Test
    public void automationReceiver() {
        String code = DeviceInfo.automationCode(app);
        Intent start = new Intent(ACTION + "START").setPackage(app.getPackageName()).putExtra("code", code);
        // With automation not enabled, even the right code starts nothing.
        app.sendBroadcast(start);
        ShadowLooper.idleMainLooper();
        assertNull(nextServiceAction());

        prefs("vpn").edit().putBoolean("automation_enabled", true).commit();
        // A wrong code is ignored once automation is on.
        app.sendBroadcast(new Intent(start).putExtra("code", "00000000"));
        ShadowLooper.idleMainLooper();
        assertNull(nextServiceAction());
        app.sendBroadcast(start);
        ShadowLooper.idleMainLooper();
        assertEquals(ACTION + "START", nextServiceAction());
        // The same code also works for STOP.
        app.sendBroadcast(new Intent(start).setAction(ACTION + "STOP"));
        ShadowLooper.idleMainLooper();
        assertEquals(ACTION + "STOP", nextServiceAction());
    }

    @Test
    public void chosenUpstreamReachesRunningTunnel() throws Exception {
        // The upstream list is saved before the service starts.
        DomainValidator.saveUpstreams(app, List.of(new Pair<>("Local DoH", DOH)));
        Intent start = new Intent(app, SweepVpnService.class).setAction(ACTION + "START");
        // The service is created and sent the START intent with start id 1.
        ServiceController<SweepVpnService> service = Robolectric.buildService(SweepVpnService.class, start).create().startCommand(0, 1);
        try {
            // await polls for up to 10 seconds until the tunnel reports ON.
            await(10_000, () -> VpnStore.state.getValue() == VpnState.ON);
            // With no upstream chosen, the engine is given the network's resolver on port 53.
            assertEquals("proxy 127.0.0.2:53", Engine.preferred);

            MainActivity activity = open(Page.DNS);
            // One tap stores the upstream, shows a toast, marks the row selected and queues a
            // RELOAD.
            tap(activity, "Local DoH");
            assertEquals(DOH, prefs("vpn").getString("upstream_dns", null));
            assertEquals(app.getString(R.string.dns_saved), ShadowToast.getTextOfLatestToast());
            assertTrue(row(activity, "Local DoH").isSelected());
            // Robolectric only records startService, so the RELOAD intent is taken from the queue
            // and passed to the running service by hand.
            Intent reload = shadowOf(app).getNextStartedService();
            assertEquals(ACTION + "RELOAD", reload.getAction());
            service.withIntent(reload).startCommand(0, 2);
            // Waits until the engine uses the chosen DoH server and the tunnel is back ON.
            await(10_000, () -> ("doh " + DOH).equals(Engine.preferred) && VpnStore.state.getValue() == VpnState.ON);
        } finally {
            // Destroying in finally keeps a failed wait from leaving the service running.
            service.destroy();
        }
    }

    @Test
    public void customServerIsChecked() {
        // The tunnel is ON so that saving a server queues a RELOAD.
        VpnStore.state.setValue(VpnState.ON);
        DnsAddActivity add = Robolectric.buildActivity(DnsAddActivity.class).setup().get();
        add.nameInput.setText("Home");
        // An incomplete IPv4 address and text with a space must each show an error dialog; it is
        // dismissed before the next try.
        for (String bad : new String[]{"1.2.3", "dns server"}) {
            add.serversInput.setText(bad);
            shadowOf(add).clickMenuItem(1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A name of only a space counts as blank.
        add.nameInput.setText(" ");
        add.serversInput.setText(DOH);
        shadowOf(add).clickMenuItem(1);
        // a blank name falls back to the first server
        assertEquals(List.of(new Pair<>(DOH, DOH)), DomainValidator.loadUpstreams(app));
        assertEquals(DOH, prefs("vpn").getString("upstream_dns", null));
        assertEquals(ACTION + "RELOAD", nextServiceAction());
        assertTrue(add.isFinishing());
    }

    @Test
    public void removingActiveCustomServerFallsBack() {
        // Two servers are saved and B is the active upstream.
        DomainValidator.saveUpstreams(app, List.of(new Pair<>("A", "https://127.0.0.1/a"), new Pair<>("B", DOH)));
        prefs("vpn").edit().putString("upstream_dns", DOH).commit();
        VpnStore.state.setValue(VpnState.ON);
        MainActivity activity = open(Page.DNS);
        // A long press asks whether to remove the server.
        row(activity, "B").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(new Pair<>("A", "https://127.0.0.1/a")), DomainValidator.loadUpstreams(app));
        // Removing the active server stores an empty string, and the "Network default" row becomes
        // selected.
        assertEquals("", prefs("vpn").getString("upstream_dns", null));
        assertTrue(row(activity, "Network default").isSelected());
        assertNull(find(activity.findViewById(R.id.settingsContainer), "B"));
        assertNull(nextServiceAction());
    }

    @Test
    public void generalSettings() {
        MainActivity activity = open(Page.SETTINGS);
        tap(activity, "Start on boot");
        // The stored default is true, so false proves the tap turned it off.
        assertFalse(prefs("vpn").getBoolean("start_on_boot", true));
        // The tunnel is marked enabled, so only the boot setting keeps the receiver from starting
        // it.
        prefs("vpn").edit().putBoolean("enabled", true).commit();
        new BootReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertNull(nextServiceAction());

        tap(activity, "Notifications");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The row opens the system notification settings for this app's package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}

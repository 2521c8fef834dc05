package io.evlenex.sweep.vpn;

import static io.evlenex.sweep.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.VpnService;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import app.dns.status.FilterListKind;
import app.dns.status.FilterManager;
import app.filter.LogState;
import app.filter.Period;
import app.filter.TrafficStats;
import app.filter.UsageStats;
import io.evlenex.sweep.BootReceiver;
import io.evlenex.sweep.SweepApp;
import status.VpnState;
import status.VpnStore;
import stubs.engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

/** Issue 4: the VPN service, the tunnel through the engine stand-in, boot start, blocking and the per-app firewall. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {
    /**
     * Each action string is this prefix plus a name such as START or PAUSE.
     */
    private static final String ACTION = "io.evlenex.sweep.action.";
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final NotificationManager nm = ctx.getSystemService(NotificationManager.class);
    private final ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
    private final LinkProperties lp = new LinkProperties();
    private ServiceController<SweepVpnService> service;

    /** The app's singletons outlive one test's Application: each test starts them afresh (the engine stand-in too). */
    public static void startAfresh(Context ctx) {
        Engine.reset();
        // With instance and database set to null, the app builds them again for this test's
        // Application.
        FilterManager.instance = null;
        TrafficStats.database = null;
        // The cast needs the test Application to be a SweepApp.
        TrafficStats.instance.openDatabase((SweepApp) ctx);
        TrafficStats.pendingTotals.clear();
        LogState.recentLogs.clear();
        LogState.stats = new UsageStats();
        // Starting from OFF means any await for ON sees a state set in this test.
        VpnStore.state.setValue(VpnState.OFF);
    }

    @Before
    public void setUp() throws Exception {
        startAfresh(ctx);
        // The network's resolver is this machine (no query leaves it: the engine stand-in sends nothing).
        lp.addDnsServer(InetAddresses.parseNumericAddress("127.0.0.2"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
        File lists = new File(ctx.getFilesDir(), "filters");
        lists.mkdirs();
        // The two domains in this file are the ones the firewall test treats as dangerous, raising
        // an alert.
        Files.write(new File(lists, "sweep-security.txt").toPath(), "||bad.example^\n||evil.example^\n".getBytes());
        // ads.blocked.example, used in later tests, is blocked through this parent rule.
        FilterListKind.BLOCKLIST.addDomain(ctx, "blocked.example");
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
    }

    private SweepVpnService send(String action) {
        Intent intent = new Intent(ctx, SweepVpnService.class).setAction(ACTION + action);
        // Created only once, so later actions reach the running instance rather than a new one.
        if (service == null) service = Robolectric.buildService(SweepVpnService.class, intent).create();
        return service.withIntent(intent).startCommand(0, 1).get();
    }

    private String title(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void startPauseStop() throws Exception {
        send("START");
        // START saves enabled=true, the flag BootReceiver reads.
        assertTrue(ctx.getSharedPreferences("vpn", 0).getBoolean("enabled", false));
        await(10_000, () -> "Protection is on".equals(title(1)));
        assertEquals(VpnState.ON, VpnStore.state.getValue());
        assertEquals("full", VpnStore.mode);
        assertEquals("vpn", shadowOf(nm).getNotification(1).getChannelId());
        // With no encrypted upstream set, the engine is given the network's resolver from setUp on
        // port 53.
        assertEquals("proxy 127.0.0.2:53", Engine.preferred);
        assertEquals(2, shadowOf(nm).getNotification(1).actions.length); // Stop and Pause, with the statistics setting off

        send("PAUSE");
        assertEquals(VpnState.PAUSED, VpnStore.state.getValue());
        assertEquals("Protection paused", title(1));
        assertEquals(2, shadowOf(nm).getNotification(1).actions.length);

        send("STOP");
        assertEquals(VpnState.OFF, VpnStore.state.getValue());
        // STOP removes notification 1 and disconnects the engine.
        assertNull(title(1));
        assertTrue(Engine.calls.contains("disconnect"));

        send("START");
        await(10_000, () -> "Protection is on".equals(title(1)));
        // REVOKE posts notification 2 and saves revoked=true.
        send("REVOKE");
        assertEquals(VpnState.OFF, VpnStore.state.getValue());
        assertEquals("Protection turned off", title(2));
        assertTrue(ctx.getSharedPreferences("vpn", 0).getBoolean("revoked", false));
    }

    @Test
    public void encryptedUpstream() throws Exception {
        ctx.getSharedPreferences("vpn", 0).edit().putString("upstream_dns", "https://127.0.0.1/dns-query").commit();
        Engine.probeSuccess = 0;
        send("START");
        await(10_000, () -> "failed".equals(VpnStore.dnsState));
        assertEquals("proxy 127.0.0.2:53", Engine.preferred);

        // RELOAD re-applies the upstream to the running tunnel; now the probe succeeds.
        Engine.probeSuccess = 1;
        send("RELOAD");
        await(10_000, () -> "encrypted".equals(VpnStore.dnsState) && VpnStore.state.getValue() == VpnState.ON);
        assertEquals("doh https://127.0.0.1/dns-query", Engine.preferred);

        // The network's resolvers change: loadUpstreams hands them to the running tunnel.
        lp.setDnsServers(List.of(InetAddresses.parseNumericAddress("127.0.0.3")));
        // Calls each registered network callback by hand to stand for the system reporting new
        // link properties.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLinkPropertiesChanged(cm.getActiveNetwork(), lp);
        }
        assertEquals("127.0.0.3", Engine.systemDns);
    }

    @Test
    public void fallbackAndPrivateDnsWarning() throws Exception {
        // A private DNS server name on the link raises the warning in notification 3.
        lp.setPrivateDnsServerName("dns.example");
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), lp);
        // A connect error sends the service into dns-only mode, reported by notification 9 and a
        // mode string that carries the error text.
        Engine.connectError = "engine failed";
        send("START");
        await(10_000, () -> title(9) != null);
        assertEquals("Limited protection", title(9));
        assertTrue(VpnStore.mode.startsWith("dns-only: engine failed"));
        assertEquals("Private DNS is on", title(3));
        // The fallback's packet filter: a blocked name gets NXDOMAIN and is logged.
        byte[] reply = Engine.fallbackQuery("ads.blocked.example", 1);
        // Offset 28 passes the 20-byte IPv4 and 8-byte UDP headers. The low four bits of the DNS
        // header's fourth byte are the response code, and 3 is NXDOMAIN.
        assertEquals(3, reply[28 + 3] & 0x0F);
        assertEquals("ads.blocked.example", LogState.INSTANCE.getRecentLogs().get(0).host);
    }

    @Test
    public void bootReceiver() {
        Intent boot = new Intent("android.intent.action.BOOT_COMPLETED");
        // enabled is not yet set, so boot starts nothing.
        new BootReceiver().onReceive(ctx, boot);
        assertNull(shadowOf((android.app.Application) ctx).getNextStartedService());

        ctx.getSharedPreferences("vpn", 0).edit().putBoolean("enabled", true).commit();
        // A null prepare result means permission is held, so boot starts the service with START.
        ShadowVpnService.setPrepareResult(null);
        new BootReceiver().onReceive(ctx, boot);
        assertEquals(ACTION + "START", shadowOf((android.app.Application) ctx).getNextStartedService().getAction());

        // A non-null prepare result means consent is needed again: nothing starts and revoked is
        // saved. A package update is handled like a boot.
        ShadowVpnService.setPrepareResult(new Intent());
        new BootReceiver().onReceive(ctx, new Intent("android.intent.action.MY_PACKAGE_REPLACED"));
        assertNull(shadowOf((android.app.Application) ctx).getNextStartedService());
        assertTrue(ctx.getSharedPreferences("vpn", 0).getBoolean("revoked", false));
    }

    @Test
    public void dnsBlockingAndFirewall() throws Exception {
        // good.bad.example is under bad.example from the sweep-security list, and the allowlist
        // entry makes its answer "Preferred".
        FilterListKind.WHITELIST.addDomain(ctx, "good.bad.example");
        // com.example.app, mapped to uid 10123, is barred from Wi-Fi, and the active network is
        // made a Wi-Fi network.
        ctx.getSharedPreferences("app_rules", 0).edit().putStringSet("no_wifi", Set.of("com.example.app")).commit();
        shadowOf(ctx.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        send("START");
        await(10_000, () -> VpnStore.state.getValue() == VpnState.ON);

        // A name with a trailing dot still matches the rule for blocked.example, and the log ties
        // the query to the app through its uid.
        assertEquals("BlockAll", Engine.query(10123, "ads.blocked.example.", 1).getTIDCSV());
        assertEquals("ads.blocked.example", LogState.INSTANCE.getRecentLogs().get(0).host);
        assertEquals("com.example.app", LogState.INSTANCE.getRecentLogs().get(0).pkg);
        assertEquals(1, TrafficStats.instance.queryTotalBytes("com.example.app", 4, Period.TODAY, 7));
        ctx.getSharedPreferences("vpn", 0).edit().putBoolean("notification_stats", true).commit();
        send("REFRESH_NOTIFICATION");
        // With notification_stats on, REFRESH_NOTIFICATION rewrites notification 1's text with
        // today's blocked count and saved size.
        assertEquals("1 blocked today, 15.00 KB saved", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Preferred", Engine.query(10123, "good.bad.example", 1).getTIDCSV());
        // A dangerous host raises the alert; another one within the minute does not.
        assertEquals("BlockAll", Engine.query(10123, "evil.example", 28).getTIDCSV());
        assertEquals("Dangerous site blocked", title("evil.example".hashCode()));
        // A second dangerous host within the minute posts no alert under its own hashCode id.
        Engine.query(10123, "bad.example", 1);
        assertNull(title("bad.example".hashCode()));

        // A flow from uid 10123 on Wi-Fi is blocked, while uid 10124, which has no rule, gets
        // "Base".
        assertEquals("Block", Engine.flow(6, 10123, "10.111.222.1:40000", "127.0.0.1:443", 100, 50).getPIDCSV());
        assertEquals("Base", Engine.flow(6, 10124, "10.111.222.1:40001", "127.0.0.1:443", 100, 50).getPIDCSV());
        // The app's total for today reads 100, the first byte count given for its blocked flow.
        assertEquals(100, TrafficStats.instance.queryTotalBytes("com.example.app", 0, Period.TODAY, 2));
    }
}

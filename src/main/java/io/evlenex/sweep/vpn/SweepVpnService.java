/*
 * Runs the app's VPN service. onStartCommand turns start, stop, pause, reload, revoke and refresh
 * actions into calls on startTunnel, stopTunnel and a pause timer, and keeps the service's state
 * field and VpnStore.state in step. Starting goes foreground with notification 1 and launches
 * coroutines on one IO scope: the tunnel start job and a second job kept in watchJob. Stopping
 * cancels those jobs, stops the FullTunnel and removes the foreground notice. Hosts blocked by the
 * tunnel or the DNS-only fallback are logged and counted in LogState and may raise per-host
 * alerts, while the "vpn" shared preferences hold the enabled, revoked, upstream and stats flags.
 */
package io.evlenex.sweep.vpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import app.AppUtils;

import filter.AlertLimiter;
import app.dns.status.FilterManager;
import app.dns.status.Decision;

import app.ui.support.SupportCoroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

import app.constraints.TrackerNetworkCallback;

import tunnel.TunnelStartAction;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.CancellationException;

import status.PauseTimer;
import status.VpnState;
import status.VpnStore;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;

import channels.NotificationChannels;

import kotlinx.coroutines.flow.MutableStateFlow;

import kotlin.collections.CollectionsKt;

import app.filter.LogEntry;
import app.filter.LogState;
import app.filter.TrafficStats;
import app.filter.UsageStats;

import jsonutil.JsonUtilsKt;
import app.sweep.work.SweepUtils;
import app.util.DeviceInfo;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

import java.text.NumberFormat;
import java.util.List;

public final class SweepVpnService extends VpnService {
    /**
     * A SupervisorJob lets one child coroutine fail without cancelling the others, and onDestroy
     * cancels the whole scope through this job.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public final AlertLimiter alertLimiter = new AlertLimiter(0);
    /**
     * Cleared before stop() is called on it, so the other threads that read this volatile field
     * find no tunnel rather than a stopping one.
     */
    public volatile FullTunnel tunnel;
    /**
     * Mirrored into VpnStore.state at each change; startTunnel and the PAUSE and RELOAD actions
     * branch on it.
     */
    public volatile VpnState state = VpnState.OFF;
    /**
     * Empty until loadUpstreams succeeds, and it falls back to empty when reading the upstreams
     * fails.
     */
    public volatile List<java.net.InetAddress> dnsServers = CollectionsKt.emptyList();
    public volatile boolean useSystemDns = true;
    public volatile ParcelFileDescriptor tunnelFd;
    public Job startJob;
    public Job pauseJob;
    public Job watchJob;
    public final TrackerNetworkCallback networkCallback = new TrackerNetworkCallback(1, this);

    public volatile FilterManager filterManager;

    /**
     * Despite its name, it first marks the service ON, clears the "revoked" flag and refreshes the
     * notice, and only then looks for Private DNS.
     */
    public static final void warnPrivateDns(SweepVpnService service) {
        ConnectivityManager connectivity;
        Context applicationContext = service.getApplicationContext();
        applicationContext.getSharedPreferences("vpn", 0).edit().putBoolean("revoked", false).apply();
        service.state = VpnState.ON;
        VpnStore.state.setValue(VpnState.ON);
        service.updateNotification();
        Context applicationContext2 = service.getApplicationContext();
        // Private DNS on a non-VPN network lets queries bypass the tunnel
        if (Build.VERSION.SDK_INT >= 28 && (connectivity = applicationContext2.getSystemService(ConnectivityManager.class)) != null) {
            Network[] allNetworks = connectivity.getAllNetworks();
            for (Network network : allNetworks) {
                NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(network);
                // Skips the tunnel's own network and checks only the underlying ones.
                if (networkCapabilities != null && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    LinkProperties linkProperties = connectivity.getLinkProperties(network);
                    if ((linkProperties != null ? linkProperties.getPrivateDnsServerName() : null) != null) {
                        // Request code 5 keeps this settings link apart from the service's other
                        // PendingIntents.
                        PendingIntent contentIntent = PendingIntent.getActivity(service, 5, new Intent("android.settings.WIRELESS_SETTINGS"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "alerts");
                        notificationBuilder.setSmallIcon(R.drawable.ic_alert);
                        notificationBuilder.setContentTitle(service.getString(R.string.issue_private_dns));
                        notificationBuilder.setContentText(service.getString(R.string.notif_private_dns_text));
                        notificationBuilder.setContentIntent(contentIntent);
                        notificationBuilder.setAutoCancel(true);
                        // Notification id 3 is used only for this warning, so repeated checks
                        // replace one notice instead of stacking. The return after the first match
                        // means only one notice is posted per call.
                        service.postNotification(3, notificationBuilder);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the saved upstream list and the system-DNS flag, then applies them to a running
     * tunnel. Without a tunnel only the fields change, and startTunnel's coroutine can pick them
     * up later.
     */
    public static final void loadUpstreams(SweepVpnService service) {
        Object result;
        try {
            Context applicationContext = service.getApplicationContext();
            result = JsonUtilsKt.readUpstreams(applicationContext);
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        // A failed read leaves an empty list rather than an exception, so the service keeps
        // running with no explicit upstreams.
        if (result instanceof Result.Failure) {
            result = CollectionsKt.emptyList();
        }
        service.dnsServers = (List) result;
        Context applicationContext2 = service.getApplicationContext();
        service.useSystemDns = JsonUtilsKt.useSystemDns(applicationContext2);
        FullTunnel fullTunnel = service.tunnel;
        if (fullTunnel != null) {
            List upstreams = service.dnsServers;
            Context applicationContext3 = service.getApplicationContext();
            String upstream = applicationContext3.getSharedPreferences("vpn", 0).getString("upstream_dns", null);
            // A blank or missing "upstream_dns" preference becomes null, which leaves the choice
            // of servers to selectServers.
            fullTunnel.setUpstreams(AppUtils.selectServers(upstreams, upstream != null && !StringsKt.isBlank(upstream) ? upstream : null));
            // Publishes the tunnel's DNS state before refreshNetwork.
            VpnStore.dnsState = fullTunnel.getDnsState();
            fullTunnel.refreshNetwork();
        }
    }

    /**
     * Makes sure the channels exist before notify, because a notice posted to a channel that does
     * not exist is dropped on API 26 and later.
     */
    public final void postNotification(int id, NotificationCompat.Builder notificationBuilder) {
        NotificationChannels.ensure(this);
        getSystemService(NotificationManager.class).notify(id, notificationBuilder.build());
    }

    /**
     * Records the event and updates the counters under the LogState lock. Posting the alert
     * happens outside the lock, and only when the limiter allows it for this entry and host.
     */
    public static final void reportBlockedHost(SweepVpnService service, String host, boolean blocked, Decision decision, String pkg, long quotaBytes) {
        String groupId = decision.groupId;
        String filterId = decision.filterId;
        LogState logState = LogState.INSTANCE;
        synchronized (logState) {
            long currentTimeMillis = System.currentTimeMillis();
            if (LogState.logEnabled) {
                LogState.recentLogs.addFirst(new LogEntry(currentTimeMillis, host, blocked, groupId, filterId, pkg));
                // Keeps only the 500 newest entries: new ones go in front and the oldest are
                // removed from the back.
                while (LogState.recentLogs.size() > 500) {
                    LogState.recentLogs.removeLast();
                }
            }
            if (blocked) {
                LogState.stats.record(groupId, LogState.epochDay(currentTimeMillis), quotaBytes);
                // Stats are saved to storage when more than 10,000 ms have passed since
                // LogState.lastSaveMillis. This keeps frequent blocks from writing on every hit.
                if (currentTimeMillis - LogState.lastSaveMillis > 10000L) {
                    logState.saveToday();
                }
            }
            // The counter goes up for every reported host, blocked or not.
            MutableStateFlow<Long> counter = LogState.counter;
            Object current = counter.getValue();
            counter.setValue(((Number) current).longValue() + 1L);
        }
        // The limiter is checked outside the lock, so no notification work holds up other threads
        // that are logging.
        if (service.alertLimiter.shouldAlert(decision.verdict, host, System.currentTimeMillis())) {
            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, new Intent(service, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            String release = Build.VERSION.RELEASE;
            if (release == null) {
                release = "unknown";
            }
            String reportUrl = SweepUtils.buildReportUrl(release, DeviceInfo.describe(service), host);
            // The host's hash serves as the request code and, below, as the notification id.
            // Another alert for the same host replaces its notice, while different hosts get
            // separate notices.
            PendingIntent reportIntent = PendingIntent.getActivity(service, host.hashCode(), new Intent("android.intent.action.VIEW", Uri.parse(reportUrl)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int hashCode = host.hashCode();
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "alerts");
            notificationBuilder.setSmallIcon(R.drawable.ic_group_security);
            notificationBuilder.setContentTitle(service.getString(R.string.alert_danger_title));
            notificationBuilder.setContentText(host);
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.addAction(0, service.getString(R.string.alert_danger_report), reportIntent);
            service.postNotification(hashCode, notificationBuilder);
        }
    }

    /**
     * Builds the foreground notice from the current state. Ordinal 2 gets the running notice with
     * Stop and Pause, ordinal 3 the paused countdown, and any other state a plain "starting"
     * notice.
     */
    public final Notification buildNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "vpn");
        notificationBuilder.setOngoing(true);
        notificationBuilder.setOnlyAlertOnce(true);
        int ordinal = this.state.ordinal();
        if (ordinal != 2) {
            if (ordinal == 3) {
                // Remaining pause time, rounded up to whole minutes
                long minutesLeft = (VpnStore.pauseUntil - System.currentTimeMillis() + 59999) / 60000;
                // Clamps the result to at least 1, so a pause that has just run out still reads "1
                // minute". For example, 90,000 ms left gives (90,000 + 59,999) / 60,000 = 2.
                int minutes = (int) (minutesLeft < 1L ? 1L : minutesLeft);
                notificationBuilder.setSmallIcon(R.drawable.ic_pause);
                notificationBuilder.setContentTitle(getString(R.string.notif_paused_title));
                notificationBuilder.setContentText(getResources().getQuantityString(R.plurals.notif_paused_text, minutes, Integer.valueOf(minutes)));
                // Tapping the paused notice sends START to this service, which resumes filtering
                // just as the Resume action does.
                notificationBuilder.setContentIntent(serviceIntent(1, "io.evlenex.sweep.action.START"));
                notificationBuilder.addAction(0, getString(R.string.notif_action_resume), serviceIntent(1, "io.evlenex.sweep.action.START"));
                notificationBuilder.addAction(0, getString(R.string.notif_action_stop), serviceIntent(2, "io.evlenex.sweep.action.STOP"));
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_shield_check);
                notificationBuilder.setContentTitle(getString(R.string.notif_starting));
                notificationBuilder.setContentIntent(contentIntent);
            }
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_shield_check);
            FilterManager filterManager = this.filterManager;
            // A manager with zero rules counts as not filtering. A null manager does not count,
            // and the code goes on to the Private DNS check.
            boolean notFiltering = filterManager != null && filterManager.ruleCount() == 0;
            if (!notFiltering) {
                Context applicationContext = getApplicationContext();
                if (Build.VERSION.SDK_INT >= 28) {
                    ConnectivityManager connectivity = applicationContext.getSystemService(ConnectivityManager.class);
                    if (connectivity != null) {
                        // Same test as warnPrivateDns: any non-VPN network with a Private DNS
                        // server name means queries may skip the tunnel.
                        for (Network network : connectivity.getAllNetworks()) {
                            NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(network);
                            if (networkCapabilities != null && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                LinkProperties linkProperties = connectivity.getLinkProperties(network);
                                if ((linkProperties != null ? linkProperties.getPrivateDnsServerName() : null) != null) {
                                    notFiltering = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!notFiltering) {
                    notificationBuilder.setContentTitle(getString(R.string.notif_title));
                    Context applicationContext2 = getApplicationContext();
                    if (applicationContext2.getSharedPreferences("vpn", 0).getBoolean("notification_stats", false)) {
                        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
                        LogState logState = LogState.INSTANCE;
                        long todayCount;
                        synchronized (logState) {
                            UsageStats dayStats = LogState.stats;
                            // The stored stats cover a single day. If that day is not today the
                            // count is 0, so yesterday's total is never shown as today's.
                            todayCount = LogState.epochDay(System.currentTimeMillis()) == dayStats.getDay() ? CollectionsKt.sumOfLong(dayStats.getCounts().values()) : 0L;
                        }
                        String todayText = numberFormat.format(todayCount);
                        notificationBuilder.setContentText(getString(R.string.notif_today, todayText, TrafficStats.formatBytes(logState.getTodayTotal())));
                    }
                }
            }
            if (notFiltering) {
                notificationBuilder.setSmallIcon(R.drawable.ic_alert);
                notificationBuilder.setContentTitle(getString(R.string.notif_not_filtering_title));
                notificationBuilder.setContentText(getString(R.string.notif_not_filtering_text));
            }
            // Stop and Pause are added in both the filtering and the not-filtering case.
            notificationBuilder.addAction(0, getString(R.string.notif_action_stop), serviceIntent(2, "io.evlenex.sweep.action.STOP"));
            notificationBuilder.addAction(0, getString(R.string.notif_action_pause), serviceIntent(3, "io.evlenex.sweep.action.PAUSE"));
            notificationBuilder.setContentIntent(contentIntent);
        }
        return notificationBuilder.build();
    }

    /**
     * Posting while OFF would bring back the notice that stopTunnel just removed. Id 1 is the
     * foreground id, so this replaces the current notice.
     */
    public final void updateNotification() {
        if (this.state != VpnState.OFF) {
            getSystemService(NotificationManager.class).notify(1, buildNotification());
        }
    }

    /**
     * Each action gets its own request code (1 start, 2 stop, 3 pause) and comes back to this
     * service through onStartCommand.
     */
    public final PendingIntent serviceIntent(int requestCode, String action) {
        return PendingIntent.getService(this, requestCode, new Intent(this, SweepVpnService.class).setAction(action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The DNS-only fallback's upstream: sends the raw query over a protected socket to the first
     * chosen server (the custom upstream's addresses, else the network's) and returns the answer,
     * or null when none comes within 5 s.
     */
    public final byte[] resolve(byte[] query, String upstream) {
        // The chosen list must not be empty: get(0) then throws IndexOutOfBoundsException, which
        // the IOException catch does not cover.
        List<java.net.InetAddress> servers = AppUtils.selectServers(this.dnsServers, upstream);
        try (DatagramSocket socket = new DatagramSocket()) {
            // protect keeps this socket's traffic outside the VPN, so the query does not loop back
            // into the tunnel.
            protect(socket);
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(query, query.length, servers.get(0), 53));
            // An answer longer than 4096 bytes is cut to the buffer size, and copyOf then trims
            // the copy to the bytes actually received. A timeout raises SocketTimeoutException, an
            // IOException, so the method returns null.
            byte[] buffer = new byte[4096];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            return Arrays.copyOf(buffer, answer.getLength());
        } catch (IOException e) {
            return null;
        }
    }

    /** A query the DNS-only fallback blocked: logged and counted like FullTunnel's. */
    public final void onQueryBlocked(String domain) {
        // filterManager must be set before the fallback reports a block, because the field is read
        // here without a null check.
        Decision decision = this.filterManager.checkHost(domain);
        reportBlockedHost(this, domain, true, decision, null, TrafficStats.getQuotaBytes(decision.groupId, false, false));
    }

    /** The watcher's minute check: re-applies the upstreams (a failed encrypted one is tried again) and refreshes the notice. */
    public final void runPeriodicCheck() {
        loadUpstreams(this);
        updateNotification();
    }

    /**
     * Does nothing while ON or STARTING, so repeated start intents do not launch a second start
     * job. RELOAD sets the state to OFF first to get past this guard.
     */
    public final void startTunnel() {
        if (this.state != VpnState.ON && this.state != VpnState.STARTING) {
            Job pauseJob = this.pauseJob;
            if (pauseJob != null) {
                pauseJob.cancel((CancellationException) null);
            }
            // A start ends any pause: the pause job is cancelled and the deadline is cleared
            // before the state becomes STARTING.
            VpnStore.pauseUntil = 0L;
            VpnState vpnState = VpnState.STARTING;
            this.state = vpnState;
            VpnStore.state.setValue(vpnState);
            NotificationChannels.ensure(this);
            // API 34 requires a foreground service type at start. startForeground must run before
            // the coroutines are launched, so the service is already foreground while the tunnel
            // comes up.
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(1, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
            } else {
                startForeground(1, buildNotification());
            }
            // The earlier start job, or null on the first start, is handed to the new
            // TunnelStartAction before the field is replaced.
            this.startJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TunnelStartAction(this.startJob, this));
            // Any earlier watchJob is cancelled before a new one is launched and stored.
            Job watchJob = this.watchJob;
            if (watchJob != null) {
                watchJob.cancel((CancellationException) null);
            }
            this.watchJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SupportCoroutine(this, null, 9));
        }
    }

    /**
     * Can be called in any state. Each step checks for null, so a second call only resets the
     * state again and saves the stats.
     */
    public final void stopTunnel() {
        Job pauseJob = this.pauseJob;
        if (pauseJob != null) {
            pauseJob.cancel((CancellationException) null);
        }
        Job watchJob = this.watchJob;
        if (watchJob != null) {
            watchJob.cancel((CancellationException) null);
        }
        this.tunnelFd = null;
        FullTunnel fullTunnel = this.tunnel;
        if (fullTunnel != null) {
            this.tunnel = null;
            fullTunnel.stop();
        }
        VpnStore.pauseUntil = 0L;
        this.state = VpnState.OFF;
        VpnStore.state.setValue(VpnState.OFF);
        // Stats are saved on each stop, because the timed saves in reportBlockedHost may have
        // skipped the latest blocks.
        LogState.INSTANCE.saveToday();
        // The API 24 path uses STOP_FOREGROUND_REMOVE, which also removes notification 1, like
        // stopForeground(true) on older versions.
        if (Build.VERSION.SDK_INT >= 24) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            // An empty NetworkRequest matches the default set of networks. Any failure to register
            // is caught and dropped, so the service still starts.
            getSystemService(ConnectivityManager.class).registerNetworkCallback(new NetworkRequest.Builder().build(), this.networkCallback);
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
    }

    @Override
    public final void onDestroy() {
        // The tunnel is stopped before the scope is cancelled, so stopTunnel still finds its jobs
        // and the tunnel to shut down.
        stopTunnel();
        try {
            getSystemService(ConnectivityManager.class).unregisterNetworkCallback(this.networkCallback);
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        CoroutineScope appScope = this.scope;
        Job scopeJob = (Job) appScope.getCoroutineContext().get(Job.Key);
        if (scopeJob == null) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + appScope).toString());
        }
        scopeJob.cancel((CancellationException) null);
        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        // "revoked" is set to true here and set back to false in warnPrivateDns. "enabled" is set
        // to false so the UI state matches the stopped VPN.
        getSharedPreferences("vpn", 0).edit().putBoolean("revoked", true).apply();
        getSharedPreferences("vpn", 0).edit().putBoolean("enabled", false).apply();
        stopTunnel();
        // The "start" extra is passed to MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 4, new Intent(this, MainActivity.class).putExtra("start", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "alerts");
        notificationBuilder.setSmallIcon(R.drawable.ic_shield_off);
        notificationBuilder.setContentTitle(getString(R.string.notif_revoked_title));
        notificationBuilder.setContentText(getString(R.string.notif_revoked_text));
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setAutoCancel(true);
        // Notification id 2 is used only for the revoked notice, and its auto-cancel link opens
        // MainActivity.
        postNotification(2, notificationBuilder);
        stopSelf();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // A null intent, as after a sticky restart, or an unknown action falls through to the
        // enable-and-start path at the end.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        if (action != null) {
            switch (action) {
                case "io.evlenex.sweep.action.REFRESH_NOTIFICATION":
                    updateNotification();
                    // Only a stop or revoke returns START_NOT_STICKY: those should not be restarted by the system.
                    return START_STICKY;
                case "io.evlenex.sweep.action.RELOAD":
                    if (this.state == VpnState.ON) {
                        // Setting OFF here gets past startTunnel's ON guard. A reload is treated
                        // as a new start, and startTunnel cancels the old watcher itself.
                        this.tunnelFd = null;
                        this.state = VpnState.OFF;
                        startTunnel();
                    }
                    return START_STICKY;
                case "io.evlenex.sweep.action.REVOKE":
                    onRevoke();
                    return START_NOT_STICKY;
                case "io.evlenex.sweep.action.STOP":
                    // "enabled" is cleared before stopping, so a later sticky restart with no
                    // intent is the only path left that sets it again.
                    getSharedPreferences("vpn", 0).edit().putBoolean("enabled", false).apply();
                    stopTunnel();
                    stopSelf();
                    return START_NOT_STICKY;
                case "io.evlenex.sweep.action.PAUSE": {
                    // Minutes default to 5 and are kept within 1..60. For example, 90 becomes 60,
                    // giving pauseMillis = 3,600,000.
                    int minutes = RangesKt.coerceIn(intent.getIntExtra("minutes", 5), 1, 60);
                    // A pause is ignored unless filtering is ON. The service stays sticky, and the
                    // state and notice are left as they are.
                    if (this.state != VpnState.ON) {
                        return START_STICKY;
                    }
                    this.tunnelFd = null;
                    FullTunnel fullTunnel = this.tunnel;
                    if (fullTunnel != null) {
                        this.tunnel = null;
                        fullTunnel.stop();
                    }
                    // The deadline is stored in VpnStore.pauseUntil, where buildNotification reads
                    // it to show the minutes left.
                    long pauseMillis = minutes * 60000L;
                    VpnStore.pauseUntil = System.currentTimeMillis() + pauseMillis;
                    this.state = VpnState.PAUSED;
                    VpnStore.state.setValue(VpnState.PAUSED);
                    updateNotification();
                    // The PauseTimer gets the same duration. startTunnel and stopTunnel cancel it
                    // through pauseJob.
                    this.pauseJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PauseTimer(pauseMillis, this));
                    return START_STICKY;
                }
                default:
                    break;
            }
        }
        // Each plain start, including a restart with a null intent, marks filtering enabled before
        // startTunnel runs.
        getSharedPreferences("vpn", 0).edit().putBoolean("enabled", true).apply();
        startTunnel();
        return START_STICKY;
    }
}

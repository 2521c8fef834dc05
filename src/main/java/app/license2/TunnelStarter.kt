/*
 * Starts traffic capture for `SweepVpnService`, and activates license keys. `start` builds a
 * tunnel that routes all IPv4 traffic, plus IPv6 when a non-VPN network has a global IPv6 address,
 * and hands it to `FullTunnel`. If that fails while the service is still STARTING, it falls back
 * to a tunnel routing one DNS address and pumps those packets through `DnsPacketFilter` itself.
 * `service.tunnelFd` acts as an ownership token: each loop runs only while `tunnelFd` is the
 * identical descriptor it installed, and only that owner clears it and calls `stopTunnel` on the
 * main thread.
 */
package app.license2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.system.Os
import android.system.OsConstants
import android.system.StructPollfd
import androidx.core.app.NotificationCompat
import app.AppUtils
import app.dns.status.StatusReporter
import app.dns.status.FilterSync
import androidx.appcompat.app.AppCompatActivity
import app.tunnel.ConnectionHandler
import app.tunnel.DnsPacketFilter
import app.tunnel.QueryCache
import licensing.LicenseManager
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.main.MainActivity
import io.evlenex.sweep.vpn.FullTunnel
import io.evlenex.sweep.vpn.SweepVpnService
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.Inet6Address
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import status.VpnState
import status.VpnStore

internal object TunnelStarter {

    /**
     * Returns null when activation succeeds, and filters are updated only then; any other result
     * is the message from `activate`, which callers show as an error.
     */
    suspend fun lookUpLicense(
        settings: LicenseManager,
        key: String,
        activity: AppCompatActivity,
    ): String? {
        val message = settings.activate(key)
        if (message == null) {
            FilterSync(activity.applicationContext).updateFilters()
        }
        return message
    }

    /**
     * Suspends for the whole life of the tunnel. It returns only after the watch or pump loop
     * ends, or when setup gives up.
     */
    suspend fun start(service: SweepVpnService, previousJob: Job?) {
        // Let a previous start/stop finish first.
        previousJob?.join()

        val filterManager = StatusReporter.obtainManager(service.applicationContext)
        service.filterManager = filterManager
        // A missing or blank stored value becomes null, which both `selectServers` and
        // `normalizeServerUrl` below receive.
        val upstreamDns = service.applicationContext
            .getSharedPreferences("vpn", Context.MODE_PRIVATE)
            .getString("upstream_dns", null)
            ?.takeUnless { it.isBlank() }
        // Runs before the tunnel is started, which reads `service.dnsServers`.
        SweepVpnService.loadUpstreams(service)

        // Full TUN configuration. Routes the entire IPv4 default route
        // into the tunnel and uses 10.111.222.3 as the DNS server
        // Android will target with every query. That traffic is
        // handled by FullTunnel.
        val fullTunnelBuilder = service.Builder()
            .setSession(service.getString(R.string.app_name))
            .addAddress(FullTunnel.ADDRESS4, FullTunnel.PREFIX4)
            .addRoute("0.0.0.0", 0)
            .addDnsServer(FullTunnel.DNS4)
            .setMtu(FullTunnel.MTU)
            .setBlocking(true)
            .addDisallowedApplication(service.packageName)

        // IPv6 capture: if a non-VPN network with internet access has a
        // global IPv6 address, add an IPv6 address, default route and
        // fd66:f83a:c650::3 as the IPv6 DNS server. Otherwise the tunnel
        // stays IPv4-only.
        val connectivityManager = service.applicationContext
            .getSystemService(ConnectivityManager::class.java)
        // Stays false when there is no `ConnectivityManager` or no network qualifies; the tunnel
        // is then IPv4-only.
        var hasGlobalV6 = false
        if (connectivityManager != null) {
            for (net in connectivityManager.allNetworks) {
                val caps = connectivityManager.getNetworkCapabilities(net) ?: continue
                // VPN networks are skipped, so addresses of this or another VPN do not count as
                // real IPv6 connectivity.
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue
                if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) continue
                val linkProperties = connectivityManager.getLinkProperties(net) ?: continue
                val candidates = linkProperties.linkAddresses
                if (candidates.isEmpty()) continue
                // Reassigned for each network, but the loop breaks on the first true, so it ends
                // true only if some network qualified. Example: fd12::1 has first byte 0xFD, and
                // 0xFD and 0xFE is 0xFC, so it is rejected; 2001:db8::1 gives 0x20 and is
                // accepted.
                hasGlobalV6 = candidates
                    .mapNotNull { it.address as? Inet6Address }
                    .any { v6 ->
                        !v6.isLinkLocalAddress &&
                            !v6.isSiteLocalAddress &&
                            // Reject unique-local addresses (fc00::/7).
                            (v6.address[0].toInt() and 0xFE) != 0xFC
                    }
                // The break keeps the IPv6 address, route and DNS server from being added more
                // than once.
                if (hasGlobalV6) {
                    fullTunnelBuilder
                        .addAddress(FullTunnel.ADDRESS6, FullTunnel.PREFIX6)
                        .addRoute("::", 0)
                        .addDnsServer(FullTunnel.DNS6)
                    break
                }
            }
        }

        // Add any user-excluded packages as additional disallowed applications.
        val prefs = service.applicationContext.getSharedPreferences("vpn", Context.MODE_PRIVATE)
        val excludedPackages = prefs.getStringSet("excluded_apps", emptySet()) ?: emptySet()
        for (pkg in excludedPackages) {
            // `addDisallowedApplication` throws for packages that are not installed; `runCatching`
            // skips such entries instead of aborting setup.
            runCatching { fullTunnelBuilder.addDisallowedApplication(pkg) }
        }

        // `setMetered` exists only from Android Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            fullTunnelBuilder.setMetered(false)
        }

        // Exceptions from `establish` and its null result, such as when VPN permission is missing,
        // are both treated as no descriptor.
        val fullFd = runCatching { fullTunnelBuilder.establish() }.getOrNull()
        // Without a descriptor, the fallback is tried only while still STARTING; otherwise a stop
        // already arrived and nothing is set up.
        if (fullFd == null && service.state != VpnState.STARTING) return

        if (fullFd != null) {
            val tunnel = FullTunnel(service, filterManager, ConnectionHandler(service))
            // Failures are captured so their message can become the dns-only reason below.
            val started = runCatching {
                tunnel.start(
                    fullFd,
                    AppUtils.selectServers(service.dnsServers, upstreamDns),
                    AppUtils.normalizeServerUrl(upstreamDns),
                )
            }
            // Both conditions are needed: a stop requested during `tunnel.start` leaves the state
            // not STARTING, and the tunnel is then discarded below.
            if (started.isSuccess && service.state == VpnState.STARTING) {
                service.tunnel = tunnel
                VpnStore.mode = "full"
                VpnStore.dnsState = tunnel.dnsState
                service.tunnelFd = fullFd
                SweepVpnService.warnPrivateDns(service)
                // Stay here while the full tunnel is in use and connected.
                try {
                    // Identity checks: the loop ends once another start or stop replaces or clears
                    // tunnelFd, or once the tunnel disconnects.
                    while (service.tunnelFd === fullFd && tunnel.isConnected()) {
                        delay(500L)
                    }
                } finally {
                    // `service.tunnel` is cleared only if it still holds this instance, so a
                    // tunnel installed by a later start is kept.
                    if (service.tunnel === tunnel) {
                        service.tunnel = null
                    }
                    // Runs on every exit from the loop, including cancellation thrown from
                    // `delay`.
                    tunnel.stop()
                }
                // If tunnelFd was already replaced or cleared elsewhere, this path leaves it
                // alone and does not stop the service.
                if (service.tunnelFd === fullFd) {
                    service.tunnelFd = null
                    // `stopTunnel` is called on the main dispatcher.
                    withContext(Dispatchers.Main) { service.stopTunnel() }
                }
                return
            }
            // Cleanup ignores errors, since the tunnel may be half started.
            runCatching { tunnel.stop() }
            runCatching { fullFd.close() }
            // If `start` succeeded but the state left STARTING, there is no exception, so the
            // reason is "stopped while starting". Longer messages are cut to 80 characters.
            val message = started.exceptionOrNull()?.message ?: "stopped while starting"
            VpnStore.mode = "dns-only: " + message.take(80)
            if (service.state != VpnState.STARTING) return
        }

        // "failed" marks that a normalized upstream URL was configured but the full tunnel, which
        // reports `dnsState`, is not running.
        VpnStore.dnsState = if (AppUtils.normalizeServerUrl(upstreamDns) != null) {
            "failed"
        } else {
            ""
        }

        // Fallback: minimal tunnel that only routes the DNS server 10.0.0.51.
        val fallbackBuilder = service.Builder()
            .setSession(service.getString(R.string.app_name))
            .addAddress("10.0.0.50", 32)
            .addDnsServer("10.0.0.51")
            .addRoute("10.0.0.51", 32)
            .setMtu(8000)
            .setBlocking(false)
            .addDisallowedApplication(service.packageName)
            .apply {
                val sharedPrefs = service.applicationContext.getSharedPreferences("vpn", Context.MODE_PRIVATE)
                // The same excluded apps as the full tunnel apply here.
                val excluded = sharedPrefs.getStringSet("excluded_apps", emptySet()) ?: emptySet()
                for (pkg in excluded) {
                    runCatching { addDisallowedApplication(pkg) }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setMetered(false)
                }
            }
        val fallbackFd = runCatching { fallbackBuilder.establish() }.getOrNull()

        // If establishing succeeded but a stop arrived meanwhile, the descriptor is closed without
        // stopping again. `stopTunnel` runs only when still STARTING, meaning the fallback could
        // not be established.
        if (fallbackFd == null || service.state != VpnState.STARTING) {
            if (fallbackFd != null) {
                runCatching { fallbackFd.close() }
            }
            if (service.state == VpnState.STARTING) {
                withContext(Dispatchers.Main) { service.stopTunnel() }
            }
            return
        }

        // Installing the descriptor claims ownership; the pump below runs only while `tunnelFd` is
        // still this object.
        service.tunnelFd = fallbackFd
        SweepVpnService.warnPrivateDns(service)
        val notification = NotificationCompat.Builder(service, "errors")
            .setSmallIcon(R.drawable.ic_alert)
            .setContentTitle(service.getString(R.string.notif_fallback_title))
            .setContentText(service.getString(R.string.notif_fallback_text))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(
                    service.getString(R.string.notif_fallback_text)
                )
            )
            .setContentIntent(
                PendingIntent.getActivity(
                    service,
                    0,
                    Intent(service, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            )
            .setAutoCancel(true)
        service.postNotification(9, notification)

        // The lambdas supply the blocklist check, upstream resolution and the blocked-query
        // callback. `filter` returns a reply packet or null.
        val packetFilter = DnsPacketFilter(
            { domain: String -> filterManager.isBlocked(service, domain) },
            { query: ByteArray -> service.resolve(query, upstreamDns) },
            { domain: String -> service.onQueryBlocked(domain) },
            QueryCache(),
        )

        // Pump: read DNS queries from the fallback TUN and write back
        // whatever the packet filter answers.
        val fileDescriptor = fallbackFd.fileDescriptor
        val input = FileInputStream(fileDescriptor)
        val output = FileOutputStream(fileDescriptor)
        // Sized to the fallback MTU of 8000, so one read holds a whole packet.
        val packet = ByteArray(8000)
        val pollFds = arrayOf(StructPollfd().apply {
            fd = fileDescriptor
            events = OsConstants.POLLIN.toShort()
        })
        try {
            while (service.tunnelFd === fallbackFd) {
                // The 500 ms timeout makes the loop check tunnelFd at least twice a second,
                // even when no packets arrive.
                val ready = Os.poll(pollFds, 500)
                // Zero means the poll timed out, and the loop just rechecks ownership.
                if (ready > 0) {
                    val len = input.read(packet)
                    // Reads of zero or fewer bytes are dropped.
                    if (len > 0) {
                        // A null result writes nothing back to the TUN.
                        packetFilter.filter(len, packet)?.let {
                            output.write(it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any I/O error ends the pump.
        } finally {
            // The descriptor is closed on every exit, whether ownership was lost or an error
            // occurred.
            runCatching { fallbackFd.close() }
        }
        // Only while it still owns `tunnelFd` does this path clear it and stop the service; a
        // replaced descriptor is left to its new owner.
        if (service.tunnelFd === fallbackFd) {
            service.tunnelFd = null
            withContext(Dispatchers.Main) { service.stopTunnel() }
        }
    }
}

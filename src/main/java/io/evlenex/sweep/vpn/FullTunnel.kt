package io.evlenex.sweep.vpn

import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import app.dns.status.Decision
import app.dns.status.FilterManager
import app.dns.status.Verdict
import app.filter.TrafficStats
import app.license.CharMatchers
import com.brarivex.firestack.backend.DNSOpts
import com.brarivex.firestack.backend.DNSSummary
import com.brarivex.firestack.backend.DomainOpts
import com.brarivex.firestack.backend.ServerSummary
import com.brarivex.firestack.backend.Tab
import com.brarivex.firestack.intra.Bridge
import com.brarivex.firestack.intra.FlowSummary
import com.brarivex.firestack.intra.Intra
import com.brarivex.firestack.intra.Mark
import com.brarivex.firestack.intra.PreMark
import com.brarivex.firestack.intra.Tunnel
import com.brarivex.firestack.settings.Settings
import core.AddressParser
import app.firewall.FirewallPrefs
import status.VpnStore
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Full-tunnel engine over firestack. Owns the tunnel and makes two decisions: block a flow when
 * its app is cut off on the current network type, and block a DNS query when its domain's group
 * is blocked.
 */
class FullTunnel(
    private val service: VpnService,
    private val filters: FilterManager,
    private val onDecision: (String, Boolean, Decision, String?, Long) -> Unit,
) : Bridge {
    @Volatile private var tun: ParcelFileDescriptor? = null
    private var tunnel: Tunnel? = null
    private val pm: PackageManager = service.packageManager
    private val cm = service.getSystemService(ConnectivityManager::class.java)
    private val packages = ConcurrentHashMap<Int, String>()
    private val unknownSource = ConcurrentHashMap<String, Boolean>()
    // Apps that handle browsable web links, for the browser-ads-only rule.
    private val browsers: Set<String> by lazy {
        // If the query throws, the set is empty and every app is treated as a non-browser.
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"))
                .addCategory(Intent.CATEGORY_BROWSABLE)
            // MATCH_ALL lists every handler, not only the default browser.
            pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)
                .map { it.activityInfo.packageName }
                .toSet()
        }.getOrDefault(emptySet())
    }
    private val ids = AtomicLong()
    private val selfUid = android.os.Process.myUid()
    // True while on Wi-Fi; picks which `no_*` set applies.
    @Volatile var onWifi = true
        private set
    // Last plain upstreams, restored when the encrypted transport fails verification.
    private var lastUpstreams: List<InetAddress> = emptyList()

    private fun ownerUid(proto: Int, src: String?, dst: String?): Int {
        // getConnectionOwnerUid exists from Q on; below that the owner stays INVALID_UID, which
        // pkgOf maps to null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return android.os.Process.INVALID_UID
        val source = AddressParser.parse(src) ?: return android.os.Process.INVALID_UID
        val destination = AddressParser.parse(dst) ?: return android.os.Process.INVALID_UID
        return runCatching { cm!!.getConnectionOwnerUid(proto, source, destination) }
            .getOrDefault(android.os.Process.INVALID_UID)
    }

    private fun pkgOf(uid: Int): String? {
        if (uid < 0) return null
        // An app-less uid is cached as "" so the package manager is asked once per uid; ifEmpty
        // turns it back into null.
        return packages.getOrPut(uid) {
            runCatching { pm.getPackagesForUid(uid)?.firstOrNull() }.getOrNull().orEmpty()
        }.ifEmpty { null }
    }

    // A missing or non-numeric UID resolves to null, as does one without a package.
    private fun pkgOf(uidStr: String?): String? = uidStr?.toIntOrNull()?.let(::pkgOf)

    override fun bind4(who: String?, addrPort: String?, fd: Long) {
        // protect keeps the engine's own sockets out of the VPN so they do not loop back into the
        // tunnel.
        service.protect(fd.toInt())
    }

    override fun bind6(who: String?, addrPort: String?, fd: Long) {
        service.protect(fd.toInt())
    }

    override fun protect(who: String?, fd: Long) {
        service.protect(fd.toInt())
    }

    override fun preflow(proto: Int, uid: Int, src: String?, dst: String?): PreMark {
        // A negative uid means the caller could not attribute the flow, so the owner is looked up
        // from the addresses.
        val owner = if (uid < 0) ownerUid(proto, src, dst) else uid
        return PreMark().apply { setUID(owner.toString()); setIsUidSelf(owner == selfUid) }
    }

    override fun flow(
        proto: Int, uid: Int, src: String?, dst: String?,
        realIps: String?, domains: String?, blocklists: String?, blrule: String?, blocked: Boolean,
    ): Mark {
        val owner = if (uid < 0) ownerUid(proto, src, dst) else uid
        val pkg = pkgOf(owner)
        // The unknown-source check is cached per package for the engine's lifetime.
        val unknown = pkg != null &&
            unknownSource.getOrPut(pkg) { FirewallPrefs.isUnknownSource(pm, pkg) }
        // One blocked set per network type, picked by whether the link is Wi-Fi.
        val wifi = FirewallPrefs.packagesFor(service, "no_wifi")
        val cell = FirewallPrefs.packagesFor(service, "no_mobile")
        val unknownBlocked = service.getSharedPreferences("app_rules", 0).getBoolean("unknown_block", false)
        val allowed = FirewallPrefs.packagesFor(service, "unknown_allowed")
        val isUnknownBlock = unknownBlocked && unknown && pkg !in allowed
        // Flows with no resolved package are never denied.
        val deny = pkg != null && (
            (onWifi && pkg in wifi) || (!onWifi && pkg in cell) || isUnknownBlock
            )
        return Mark().apply {
            setPIDCSV(if (deny) "Block" else "Base")
            // Each flow gets a fresh, increasing connection id.
            setCID(ids.incrementAndGet().toString())
            setUID(owner.toString())
            setIP("")
        }
    }

    override fun inflow(proto: Int, uid: Int, src: String?, dst: String?): Mark {
        return Mark().apply {
            setPIDCSV("Base")
            setCID(ids.incrementAndGet().toString())
            setUID(uid.toString())
            setIP("")
        }
    }

    override fun flowing(mark: Mark?) {}
    override fun postflow(summary: FlowSummary?) {
        summary ?: return
        // Traffic from an unresolved uid is counted under "".
        val pkg = pkgOf(summary.uid) ?: ""
        val stats = TrafficStats.instance
        // Counter index 0 holds received bytes, 1 holds sent bytes.
        TrafficStats.addToCounter(stats, pkg, onWifi, 0, summary.rx)
        TrafficStats.addToCounter(stats, pkg, onWifi, 1, summary.tx)
    }
    override fun onSvcComplete(summary: ServerSummary?) {}

    override fun onPrequery(network: String?, uid: String?, domain: String?, qtype: Long): DomainOpts? = null

    // Decides each DNS query: blocked names go to the BlockAll transport, the rest to Preferred.
    override fun onQuery(network: String?, uid: String?, domain: String?, qtype: Long): DNSOpts {
        // Trailing dots are dropped and case folded, e.g. "Ads.Example.COM." becomes
        // "ads.example.com".
        val host = (domain ?: "").trim('.').lowercase()
        val pkg = pkgOf(uid)
        var decision = filters.checkHost(host)
        // Ads pass for apps in the no_ads set, and for non-browsers when ad blocking is browser-only.
        if (decision.groupId == ADS_GROUP) {
            val browserAdsOnly = service.getSharedPreferences("app_rules", 0).getBoolean("browser_ads_only", false)
            val adsAllowed = pkg != null && pkg in FirewallPrefs.packagesFor(service, "no_ads")
            // && binds tighter than ||, so this reads adsAllowed || (browserAdsOnly && not a
            // browser). An unresolved app counts as a non-browser, so its ads pass when blocking
            // is browser-only.
            if (adsAllowed || browserAdsOnly && (pkg == null || pkg !in browsers)) decision = Decision(Verdict.ALLOW, 6)
        }
        val blocked = decision.verdict != Verdict.ALLOW
        // Only A (1) and AAAA (28) queries are reported and counted, so other query types for the
        // same name are not counted twice.
        if (qtype == TYPE_A || qtype == TYPE_AAAA) {
            // Allowed queries record a quota of 0.
            val quota = if (blocked) TrafficStats.getQuotaBytes(decision.groupId, pkg in browsers, !onWifi) else 0L
            onDecision(host, blocked, decision, pkg, quota)
            TrafficStats.instance.recordTraffic(pkg ?: "", onWifi, blocked, decision.groupId, quota)
        }
        return DNSOpts().apply {
            setUID(uid ?: "")
            setIPCSV("") // no per-domain IP preference
            setTIDCSV("BlockAll".takeIf { blocked } ?: "Preferred")
            setTIDSECCSV("")
            setNOBLOCK(!blocked)
        }
    }

    override fun onResponse(summary: DNSSummary?) {}
    override fun svcRoute(network: String?, uid: String?, domain: String?, proxyId: String?, destination: String?): Tab = Tab()
    override fun onDNSAdded(dnsID: String?) {}
    override fun onDNSRemoved(dnsID: String?) {}
    override fun onDNSStopped() {}
    override fun onProxyAdded(id: String?, url: String?) {}
    override fun onProxyRemoved(id: String?, url: String?) {}
    override fun onProxyUpdated(id: String?, proxyID: String?) {}
    override fun onProxyStopped(id: String?, proxyID: String?) {}
    override fun onProxiesStopped() {}
    override fun onUpstreamAnswer(network: String?, summary: DNSSummary?, opts: DNSOpts?, dst: String?): DNSOpts? = null

    /**
     * A missing tunnel or a thrown check both read as disconnected.
     */
    fun isConnected(): Boolean = runCatching { tunnel?.isConnected }.getOrNull() ?: false

    // Encrypted upstream (DNSCrypt stamp, tls:// or DoH URL), null when off.
    private var encrypted: String? = null
    @Volatile private var encryptedOn = false

    val dnsState: String get() = when {
        encrypted == null -> ""
        encryptedOn -> "encrypted"
        else -> "failed"
    }

    // Checks on a background thread that the encrypted transport resolves; if it does not, falls
    // back to the plain upstreams so DNS keeps working.
    private fun verifyEncrypted(t: Tunnel) {
        Thread {
            val ok = runCatching {
                // The probe passes only with a positive success count; any exception counts as
                // failure.
                t.resolver["Preferred"].measure("", 1, 10).success > 0
            }.getOrDefault(false)
            // This uses the same monitor as setUpstreams and stop, so the fallback never
            // interleaves with a resync or teardown.
            synchronized(this) {
                // The fallback applies only if this is still the current tunnel and still marked
                // encrypted, so a stop or restart during the probe is left alone.
                if (!ok && tunnel === t && encryptedOn) {
                    encryptedOn = false
                    runCatching { Intra.addDNSProxy(t, "Preferred", AddressParser.join(lastUpstreams)) }
                    VpnStore.dnsState = dnsState
                }
            }
        }.start()
    }

    /**
     * (Re)sync dnsx's upstreams. Called at start and whenever the network's resolvers change.
     * Keeps the encrypted transport when it is on, else proxies to the plain upstreams.
     */
    @Synchronized
    fun setUpstreams(upstreams: List<InetAddress>) {
        val t = tunnel ?: return
        // An address without a host string becomes an empty entry in the list.
        runCatching { Intra.setSystemDNS(t, upstreams.joinToString(",") { it.hostAddress ?: "" }) }
        val doh = encrypted
        // The transport is installed only when not already on, so a resync keeps a working
        // encrypted transport. After a failed verification it is tried again on the next resync.
        if (doh != null && !encryptedOn) {
            encryptedOn = runCatching {
                when {
                    doh.startsWith("sdns://") -> Intra.addDNSCryptTransport(t, "Preferred", doh)
                    doh.startsWith("tls://") -> Intra.addDoTTransport(t, "Preferred", doh, "")
                    else -> Intra.addDoHTransport(t, "Preferred", doh, "", "")
                }
            }.isSuccess
            if (encryptedOn) verifyEncrypted(t)
        }
        // This is reached when encryption is off or installing the transport threw; queries then
        // go through the plain upstreams.
        if (!encryptedOn) runCatching { Intra.addDNSProxy(t, "Preferred", AddressParser.join(upstreams)) }
        // Saved for verifyEncrypted, which restores these upstreams if the encrypted probe fails.
        lastUpstreams = upstreams
    }

    fun start(tun: ParcelFileDescriptor, upstreams: List<InetAddress>, encrypted: String? = null) {
        this.tun = tun
        this.encrypted = encrypted // set before setUpstreams uses it
        val joined = AddressParser.join(upstreams)
        tunnel = Intra.connect(
            tun.fd.toLong(), MTU.toLong(), MTU.toLong(),
            IFADDRS, FAKE_DNS, Intra.newDefaultDNS("DNS", joined, ""), this,
        )
        Settings.setTunMode(Settings.DNSModePort, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Settings.BlockModeFilter else Settings.BlockModeFilterProc, Settings.PtModeAuto)
        // setUpstreams handles the encrypted→verify flow AND resolver sync together.
        setUpstreams(upstreams)
        setDpi(service.getSharedPreferences("app_rules", 0).getBoolean("dpi", true))
        refreshNetwork()
    }

    // Dialer strategy 1 when DPI evasion is on, else 4; socket buffers fixed at SOCKET_BUFFER.
    fun setDpi(on: Boolean) {
        Settings.setDialerOpts(if (on) 1 else 4, 0, SOCKET_BUFFER, 0, false)
    }

    fun refreshNetwork() {
        onWifi = CharMatchers.isWifi(service)
    }

    @Synchronized
    fun stop() {
        // Failures are swallowed so stop always clears both fields and the encrypted flag (a later
        // start installs the transport again) and flushes the stats.
        runCatching { tunnel?.disconnect() }
        tunnel = null
        runCatching { tun?.close() }
        tun = null
        encryptedOn = false
        TrafficStats.instance.flushToDatabase()
    }

    companion object {
        const val ADDRESS4 = "10.111.222.1"
        const val ADDRESS6 = "fd66:f83a:c650::1"
        const val DNS4 = "10.111.222.3"
        const val DNS6 = "fd66:f83a:c650::3"
        const val PREFIX4 = 24
        const val PREFIX6 = 120
        private const val FAKE_DNS = "$DNS4:53,[$DNS6]:53"
        private const val IFADDRS = "$ADDRESS4/$PREFIX4,$ADDRESS6/$PREFIX6"
        const val MTU = 1500
        /**
         * 512 KiB.
         */
        private const val SOCKET_BUFFER = 524288
        private const val ADS_GROUP = "ads"
        private const val TYPE_A = 1L
        private const val TYPE_AAAA = 28L
    }
}

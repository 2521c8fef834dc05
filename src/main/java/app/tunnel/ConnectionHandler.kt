package app.tunnel

import app.dns.status.Decision
import io.evlenex.sweep.vpn.SweepVpnService

/**
 * FullTunnel's decision callback: each reported A/AAAA query goes to
 * [SweepVpnService.reportBlockedHost] (log, daily counts, danger alert).
 */
class ConnectionHandler(private val service: SweepVpnService) : (String, Boolean, Decision, String?, Long) -> Unit {
    override fun invoke(host: String, blocked: Boolean, decision: Decision, pkg: String?, quota: Long) {
        SweepVpnService.reportBlockedHost(service, host, blocked, decision, pkg, quota)
    }
}

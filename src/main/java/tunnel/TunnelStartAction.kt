package tunnel

import app.license2.TunnelStarter
import io.evlenex.sweep.vpn.SweepVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The service's start job: builds the tunnel through [TunnelStarter.start] once [previousJob] has
 * ended.
 */
class TunnelStartAction(
    private val previousJob: Job?,
    private val service: SweepVpnService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = TunnelStarter.start(service, previousJob)
}

package status

import io.evlenex.sweep.vpn.SweepVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Ends a pause: after [millis] the service starts the tunnel again. STOP and a new start cancel it.
 */
class PauseTimer(
    private val millis: Long,
    private val service: SweepVpnService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(millis)
        withContext(Dispatchers.Main) { service.startTunnel() }
    }
}

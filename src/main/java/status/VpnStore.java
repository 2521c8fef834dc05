package status;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Service-side state that screens read: the VPN state, the end of a pause, the encrypted-DNS state
 * and the tunnel mode.
 */
public final class VpnStore {
    public static final MutableStateFlow<VpnState> state = StateFlowKt.MutableStateFlow(VpnState.OFF);
    /** Wall-clock millis when a pause ends; 0 when not paused. */
    public static volatile long pauseUntil;
    /** "", "encrypted" or "failed" (FullTunnel.dnsState). */
    public static volatile String dnsState = "";
    /** "full", or "dns-only: <reason>" when the DNS-only fallback runs. */
    public static volatile String mode = "";

    private VpnStore() {}
}

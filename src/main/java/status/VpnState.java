package status;

/**
 * The VPN service's state. Ordinals matter: 2 is ON, 3 is PAUSED (SweepVpnService.buildNotification).
 */
public enum VpnState {
    OFF,
    STARTING,
    ON,
    PAUSED
}

/*
 * Eight reason constants with no fields or behavior of their own.
 */
package app.filter;

public enum BlockReason {
    LICENSE_EXPIRED,
    LISTS_OFF,
    NO_LISTS,
    DEFAULTS_OFF,
    PRIVATE_DNS,
    VPN_TAKEN,
    MUST_UPDATE,
    TRIAL_ENDING
}

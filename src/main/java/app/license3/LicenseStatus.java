/*
 * Outcomes that LicenseState.statusAt chooses from a stored license record.
 */
package app.license3;

public enum LicenseStatus {
    NONE,
    TRIAL,
    ACTIVE,
    LIFETIME,
    EXPIRED,
    RELEASED;

    LicenseStatus() {
    }
}

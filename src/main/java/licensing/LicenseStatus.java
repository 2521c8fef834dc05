package licensing;

/**
 * Status derived from a stored [LicenseState] and the local clock
 * ([LicenseState.state]).
 */
public enum LicenseStatus {
    NONE,
    TRIAL,
    ACTIVE,
    /**
     * An active status with no expiry time; see LicenseState.state.
     */
    LIFETIME,
    EXPIRED,
    RELEASED;
}

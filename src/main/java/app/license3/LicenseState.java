/*
 * Immutable snapshot of the stored license record, with helpers that judge it at a given time in
 * milliseconds. statusAt turns the raw status string, expiry and released flag into a
 * LicenseStatus. isWithinGrace and getDaysRemaining derive time windows from checkedAt and
 * expiresAt. equals and hashCode cover all six fields, which LicenseClient.refresh uses to detect
 * changes.
 */
package app.license3;

import java.util.Objects;

public final class LicenseState {
    public final String status;
    public final String plan;
    public final Long expiresAt;
    public final long checkedAt;
    public final String licenseKey;
    public final boolean released;

    public LicenseState(String status, String plan, Long expiresAt, long checkedAt, String licenseKey, boolean released) {
        this.status = status;
        this.plan = plan;
        this.expiresAt = expiresAt;
        this.checkedAt = checkedAt;
        this.licenseKey = licenseKey;
        this.released = released;
    }

    /**
     * Checks in order: released with none or trial; expired; trial, which becomes EXPIRED once now
     * reaches expiresAt; and active, which is LIFETIME without an expiry. Any other status,
     * including null, gives NONE.
     */
    public final LicenseStatus statusAt(long now) {
        boolean released = this.released;
        String status = this.status;
        if (released && (Objects.equals(status, "none") || Objects.equals(status, "trial"))) {
            return LicenseStatus.RELEASED;
        }
        if (Objects.equals(status, "expired")) {
            return LicenseStatus.EXPIRED;
        }
        boolean trial = Objects.equals(status, "trial");
        Long expiresAt = this.expiresAt;
        if (trial) {
            if (expiresAt != null && now >= expiresAt) {
                return LicenseStatus.EXPIRED;
            }
            return LicenseStatus.TRIAL;
        }
        if (Objects.equals(status, "active")) {
            if (expiresAt == null) {
                return LicenseStatus.LIFETIME;
            }
            return LicenseStatus.ACTIVE;
        }
        return LicenseStatus.NONE;
    }

    /** A trial or active license stays usable for seven days after the last check. */
    public final boolean isWithinGrace(long now) {
        String status = this.status;
        if (!Objects.equals(status, "trial") && !Objects.equals(status, "active")) {
            return false;
        }
        // The test is strictly greater, so a check exactly 604800000 ms old still counts; a trial
        // also fails once now reaches expiresAt.
        if (now - checkedAt > 604800000L) {
            return false;
        }
        if (Objects.equals(status, "trial")) {
            Long expiresAt = this.expiresAt;
            if (expiresAt != null && now >= expiresAt) {
                return false;
            }
        }
        return true;
    }

    /** Whole trial days left, rounded up. */
    public final int getDaysRemaining(long now) {
        if (Objects.equals(status, "trial")) {
            Long expiresAt = this.expiresAt;
            if (expiresAt != null && expiresAt > now) {
                // Adding 86399999 before dividing by 86400000 rounds up: 1 ms left gives 1,
                // exactly one day gives 1, and one day plus 1 ms gives 2.
                return (int) ((expiresAt - now + 86399999L) / 86400000L);
            }
        }
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LicenseState)) {
            return false;
        }
        LicenseState state = (LicenseState) other;
        if (!Objects.equals(status, state.status)) {
            return false;
        }
        if (!Objects.equals(plan, state.plan)) {
            return false;
        }
        if (!Objects.equals(expiresAt, state.expiresAt)) {
            return false;
        }
        if (checkedAt != state.checkedAt) {
            return false;
        }
        if (!Objects.equals(licenseKey, state.licenseKey)) {
            return false;
        }
        return released == state.released;
    }

    @Override
    public final int hashCode() {
        // Combines the same six fields as equals with multiplier 31; 1231 and 1237 are the values
        // Boolean.hashCode uses.
        int result = status.hashCode() * 31;
        String plan = this.plan;
        int result1 = (result + (plan == null ? 0 : plan.hashCode())) * 31;
        Long expiresAt = this.expiresAt;
        int result2 = (result1 + (expiresAt == null ? 0 : expiresAt.hashCode())) * 31;
        long checkedAt = this.checkedAt;
        String licenseKey = this.licenseKey;
        // The long checkedAt is folded to an int by XOR of its high and low halves.
        return ((result2 + (int) (checkedAt ^ checkedAt >>> 32)) * 31 + (licenseKey != null ? licenseKey.hashCode() : 0)) * 31
                + (released ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "LicenseState(status=" + status + ", plan=" + plan + ", expiresAt=" + expiresAt + ", checkedAt=" + checkedAt
                + ", licenseKey=" + licenseKey + ", released=" + released + ")";
    }
}

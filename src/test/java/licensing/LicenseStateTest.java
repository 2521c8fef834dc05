/*
 * Unit tests for LicenseState.isWithinGrace at a fixed NOW that probe its boundaries. A check
 * exactly 7 days old still counts while one a millisecond older does not, a trial that expired a
 * millisecond ago fails, and status none fails even with a fresh check.
 */
package licensing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LicenseStateTest {
    private static final long DAY = 86_400_000L;
    private static final long NOW = 100 * DAY;

    @Test
    public void isWithinGrace() {
        // Entitled: trial or active, checked within 7 days, trial not expired.
        assertTrue(new LicenseState("trial", null, NOW + DAY, NOW - 2 * DAY, null, false).isWithinGrace(NOW));
        assertTrue(new LicenseState("active", "pro", null, NOW - 7 * DAY, null, false).isWithinGrace(NOW));
        // Last check older than 7 days.
        assertFalse(new LicenseState("active", "pro", null, NOW - 8 * DAY, null, false).isWithinGrace(NOW));
        // Compared with the 7-day case above, this shows the 7-day limit is inclusive: 7 days plus
        // 1 ms is already outside.
        assertFalse(new LicenseState("trial", null, NOW + DAY, NOW - 7 * DAY - 1, null, false).isWithinGrace(NOW));
        // Trial expired.
        assertFalse(new LicenseState("trial", null, NOW - 1, NOW - DAY, null, false).isWithinGrace(NOW));
        // Status none.
        assertFalse(new LicenseState("none", null, null, NOW, null, false).isWithinGrace(NOW));
    }
}

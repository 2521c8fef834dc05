// STAND-IN, not app code: for the Go network engine (firestack) behind the DNSMeasurement binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.backend.DNSMeasurement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** DNSMeasurement holds its success count. */
@Implements(DNSMeasurement.class)
public class ShadowDNSMeasurement {
    private int success;

    @Implementation protected int getSuccess() { return success; }
    @Implementation protected void setSuccess(int v) { success = v; }
}

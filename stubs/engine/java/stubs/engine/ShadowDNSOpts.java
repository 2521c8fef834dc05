// STAND-IN, not app code: for the Go network engine (firestack) behind the DNSOpts binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.backend.DNSOpts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** DNSOpts holds the fields that are read (UID, TIDCSV); IPCSV, TIDSECCSV and NOBLOCK are taken and dropped. */
@Implements(DNSOpts.class)
public class ShadowDNSOpts {
    private String uid;
    private String tidcsv;

    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
    @Implementation protected void setIPCSV(String v) {}
    @Implementation protected String getTIDCSV() { return tidcsv; }
    @Implementation protected void setTIDCSV(String v) { tidcsv = v; }
    @Implementation protected void setTIDSECCSV(String v) {}
    @Implementation protected void setNOBLOCK(boolean v) {}
}

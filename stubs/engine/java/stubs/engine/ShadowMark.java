// STAND-IN, not app code: for the Go network engine (firestack) behind the Mark binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.intra.Mark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Mark holds the fields that are read (PIDCSV, UID); CID and IP are taken and dropped. */
@Implements(Mark.class)
public class ShadowMark {
    private String pidcsv;
    private String uid;

    @Implementation protected void setCID(String v) {}
    @Implementation protected void setIP(String v) {}
    @Implementation protected String getPIDCSV() { return pidcsv; }
    @Implementation protected void setPIDCSV(String v) { pidcsv = v; }
    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
}

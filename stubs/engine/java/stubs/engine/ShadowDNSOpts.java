package stubs.engine;

import com.brarivex.firestack.backend.DNSOpts;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** DNSOpts holds its fields. */
@Implements(DNSOpts.class)
public class ShadowDNSOpts {
    private String uid;
    private String ipcsv;
    private String tidcsv;
    private String tidseccsv;
    private boolean noblock;

    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
    @Implementation protected String getIPCSV() { return ipcsv; }
    @Implementation protected void setIPCSV(String v) { ipcsv = v; }
    @Implementation protected String getTIDCSV() { return tidcsv; }
    @Implementation protected void setTIDCSV(String v) { tidcsv = v; }
    @Implementation protected String getTIDSECCSV() { return tidseccsv; }
    @Implementation protected void setTIDSECCSV(String v) { tidseccsv = v; }
    @Implementation protected boolean getNOBLOCK() { return noblock; }
    @Implementation protected void setNOBLOCK(boolean v) { noblock = v; }
}

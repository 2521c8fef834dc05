package stubs.engine;

import com.brarivex.firestack.intra.Mark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Mark holds its fields. */
@Implements(Mark.class)
public class ShadowMark {
    private String cid;
    private String ip;
    private String pidcsv;
    private String uid;

    @Implementation protected String getCID() { return cid; }
    @Implementation protected void setCID(String v) { cid = v; }
    @Implementation protected String getIP() { return ip; }
    @Implementation protected void setIP(String v) { ip = v; }
    @Implementation protected String getPIDCSV() { return pidcsv; }
    @Implementation protected void setPIDCSV(String v) { pidcsv = v; }
    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
}

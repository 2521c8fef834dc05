/*
 * Java proxy for a Go object holding four strings, PIDCSV, CID, UID and IP, each read and written
 * through native accessors. A proxy either adopts an existing reference number or allocates a new
 * Go object through __New, and both paths register it with Seq.trackGoRef. equals, hashCode and
 * toString read the live values across the native boundary on every call, so their results follow
 * any later setter call.
 */
package com.brarivex.firestack.intra;

import go.Seq;

import java.util.Arrays;

public final class Mark implements Seq.Proxy
{
    static { Intra.touch(); }
    
    /**
     * Reference number of the Go object behind this proxy; it is fixed for the proxy's life.
     */
    private final int refnum;
    
    /**
     * Adopts a reference created elsewhere rather than allocating a new object.
     */
    public Mark(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof Mark)) {
            return false;
        }
        final Mark other = (Mark)o;
        // Fields are compared in the order PIDCSV, CID, UID, IP, returning at the first mismatch;
        // two nulls match, but a null against a value does not.
        final String thisPIDCSV = this.getPIDCSV();
        final String otherPIDCSV = other.getPIDCSV();
        if (thisPIDCSV == null) {
            if (otherPIDCSV != null) {
                return false;
            }
        }
        else if (!thisPIDCSV.equals(otherPIDCSV)) {
            return false;
        }
        final String thisCID = this.getCID();
        final String otherCID = other.getCID();
        if (thisCID == null) {
            if (otherCID != null) {
                return false;
            }
        }
        else if (!thisCID.equals(otherCID)) {
            return false;
        }
        final String thisUID = this.getUID();
        final String otherUID = other.getUID();
        if (thisUID == null) {
            if (otherUID != null) {
                return false;
            }
        }
        else if (!thisUID.equals(otherUID)) {
            return false;
        }
        final String thisIP = this.getIP();
        final String otherIP = other.getIP();
        if (thisIP == null) {
            if (otherIP != null) {
                return false;
            }
        }
        else if (!thisIP.equals(otherIP)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares, so equal marks hash alike.
        return Arrays.hashCode(new Object[] { this.getPIDCSV(), this.getCID(), this.getUID(), this.getIP() });
    }
    
    @Override
    public final int incRefnum() {
        // Raises the Go-side count before handing the number out.
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // With fields p, c, u and i this yields Mark{PIDCSV:p,CID:c,UID:u,IP:i,}, trailing comma
        // included.
        return "Mark{PIDCSV:" + this.getPIDCSV() + "," + "CID:" + this.getCID() + "," + "UID:" + this.getUID() + "," + "IP:" + this.getIP() + "," + "}";
    }
    
    public Mark() { this.refnum = __New(); Seq.trackGoRef(this.refnum, this); }
    
    private static native int __New();
    
    public final native String getCID();
    
    public final native String getIP();
    
    public final native String getPIDCSV();
    
    public final native String getUID();
    
    public final native void setCID(final String v);
    
    public final native void setIP(final String v);
    
    public final native void setPIDCSV(final String v);
    
    public final native void setUID(final String v);
}

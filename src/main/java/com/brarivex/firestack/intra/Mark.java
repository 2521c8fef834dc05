package com.brarivex.firestack.intra;

import go.Seq;

import java.util.Arrays;

/**
 * Java handle onto a Go-side object. Every field read or write is a native call; only the
 * reference number is held here.
 */
public final class Mark implements Seq.Proxy
{
    static { Intra.touch(); }
    
    private final int refnum;
    
    /**
     * Wraps an existing Go object by its reference number instead of allocating a new one.
     */
    public Mark(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof Mark)) {
            return false;
        }
        final Mark other = (Mark)o;
        // Each of the four fields is compared null-safely, and two nulls count as equal.
        final String pidcsv = this.getPIDCSV();
        final String pidcsv2 = other.getPIDCSV();
        if (pidcsv == null) {
            if (pidcsv2 != null) {
                return false;
            }
        }
        else if (!pidcsv.equals(pidcsv2)) {
            return false;
        }
        final String cid = this.getCID();
        final String cid2 = other.getCID();
        if (cid == null) {
            if (cid2 != null) {
                return false;
            }
        }
        else if (!cid.equals(cid2)) {
            return false;
        }
        final String uid = this.getUID();
        final String uid2 = other.getUID();
        if (uid == null) {
            if (uid2 != null) {
                return false;
            }
        }
        else if (!uid.equals(uid2)) {
            return false;
        }
        final String ip = this.getIP();
        final String ip2 = other.getIP();
        if (ip == null) {
            if (ip2 != null) {
                return false;
            }
        }
        else if (!ip.equals(ip2)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same four fields in the same order as equals. Setters change these values, so
        // a Mark must not be mutated while it is held in a hash-based collection.
        return Arrays.hashCode(new Object[] { this.getPIDCSV(), this.getCID(), this.getUID(), this.getIP() });
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        return "Mark{PIDCSV:" + this.getPIDCSV() + "," + "CID:" + this.getCID() + "," + "UID:" + this.getUID() + "," + "IP:" + this.getIP() + "," + "}";
    }
    
    /**
     * Allocates a fresh Go object and tracks it under the returned reference number.
     */
    public Mark() { this.refnum = __New(); Seq.trackGoRef(this.refnum, this); }
    
    private static native int __New();
    
    public final native String getCID();
    
    public final native String getIP();
    
    public final native String getPIDCSV();
    
    public final native String getUID();
    
    public final native void setCID(final String p0);
    
    public final native void setIP(final String p0);
    
    public final native void setPIDCSV(final String p0);
    
    public final native void setUID(final String p0);
}

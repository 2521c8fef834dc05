/*
 * Wraps a Go-side status record of two booleans, an int, a long and two strings, all reached
 * through native accessors on refnum. Equality, hashing and text read those live values.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class TUNStat implements Seq.Proxy {
    static { Backend.touch(); }

    public final native boolean getOpen();

    public final native void setOpen(boolean v);

    public final native boolean getUp();

    public final native void setUp(boolean v);

    public final native int getMtu();

    public final native void setMtu(int v);

    public final native long getSid();

    public final native void setSid(long v);

    public final native String getEpStats();

    public final native void setEpStats(String v);

    public final native String getPcapMode();

    public final native void setPcapMode(String v);

    private static native int __New();

    /**
     * Open, Up, Mtu and Sid are compared by value first, then EpStats and PcapMode null-safely.
     * The first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TUNStat)) {
            return false;
        }
        TUNStat that = (TUNStat)o;
        if (this.getOpen() != that.getOpen()) {
            return false;
        }
        if (this.getUp() != that.getUp()) {
            return false;
        }
        if (this.getMtu() != that.getMtu()) {
            return false;
        }
        if (this.getSid() != that.getSid()) {
            return false;
        }
        if (this.getEpStats() == null) {
            if (that.getEpStats() != null) {
                return false;
            }
        } else if (!this.getEpStats().equals(that.getEpStats())) {
            return false;
        }
        if (this.getPcapMode() == null) {
            if (that.getPcapMode() != null) {
                return false;
            }
        } else if (!this.getPcapMode().equals(that.getPcapMode())) {
            return false;
        }
        return true;
    }

    /**
     * Boxes Open and Up to Boolean (1231 for true, 1237 for false), Mtu to Integer and Sid to
     * Long. For example, Open true and Up false give 31+1231=1262, then 1262*31+1237=40359, before
     * Mtu is mixed in.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getOpen(),
            getUp(),
            getMtu(),
            getSid(),
            getEpStats(),
            getPcapMode()
        });
    }

    /**
     * Gives text such as TUNStat{Open:true,Up:false,...,PcapMode:null,}, with null strings spelled
     * out and a comma before the brace.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TUNStat").append("{");
        b.append("Open:").append(getOpen()).append(",");
        b.append("Up:").append(getUp()).append(",");
        b.append("Mtu:").append(getMtu()).append(",");
        b.append("Sid:").append(getSid()).append(",");
        b.append("EpStats:").append(getEpStats()).append(",");
        b.append("PcapMode:").append(getPcapMode()).append(",");
        return b.append("}").toString();
    }

    /**
     * Wraps an existing Go value and registers it with Seq.
     */
    public TUNStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a new Go value through __New() and registers it the same way.
     */
    public TUNStat() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Adds one Go reference per call and returns refnum.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    private final int refnum;
}

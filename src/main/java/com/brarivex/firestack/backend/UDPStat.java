/*
 * Wraps a Go-side set of seven long counters reached through native accessors on refnum. The Java
 * object stores none of them, so every comparison, hash and string reads current Go values.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class UDPStat implements Seq.Proxy {
    static { Backend.touch(); }

    public final native long getErrChecksum();

    public final native void setErrChecksum(long v);

    public final native long getErrRcv();

    public final native void setErrRcv(long v);

    public final native long getErrSnd();

    public final native void setErrSnd(long v);

    public final native long getSnd();

    public final native void setSnd(long v);

    public final native long getRcv();

    public final native void setRcv(long v);

    public final native long getPortFail();

    public final native void setPortFail(long v);

    public final native long getDrops();

    public final native void setDrops(long v);

    private static native int __New();

    /**
     * Compares the seven counters in declaration order, Snd before Rcv, and returns false at the
     * first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof UDPStat)) {
            return false;
        }
        UDPStat that = (UDPStat)o;
        if (this.getErrChecksum() != that.getErrChecksum()) {
            return false;
        }
        if (this.getErrRcv() != that.getErrRcv()) {
            return false;
        }
        if (this.getErrSnd() != that.getErrSnd()) {
            return false;
        }
        if (this.getSnd() != that.getSnd()) {
            return false;
        }
        if (this.getRcv() != that.getRcv()) {
            return false;
        }
        if (this.getPortFail() != that.getPortFail()) {
            return false;
        }
        if (this.getDrops() != that.getDrops()) {
            return false;
        }
        return true;
    }

    /**
     * Long boxing folds the high and low words: a counter of -1 hashes to 0, the same as 0, so a
     * Drops of -1 and a Drops of 0 contribute equally.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getErrChecksum(),
            getErrRcv(),
            getErrSnd(),
            getSnd(),
            getRcv(),
            getPortFail(),
            getDrops()
        });
    }

    /**
     * Emits text such as UDPStat{ErrChecksum:0,...,Drops:0,}, with a trailing comma.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("UDPStat").append("{");
        b.append("ErrChecksum:").append(getErrChecksum()).append(",");
        b.append("ErrRcv:").append(getErrRcv()).append(",");
        b.append("ErrSnd:").append(getErrSnd()).append(",");
        b.append("Snd:").append(getSnd()).append(",");
        b.append("Rcv:").append(getRcv()).append(",");
        b.append("PortFail:").append(getPortFail()).append(",");
        b.append("Drops:").append(getDrops()).append(",");
        return b.append("}").toString();
    }

    /**
     * Adopts an existing Go value by refnum and registers it with Seq.
     */
    public UDPStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a fresh Go value through __New().
     */
    public UDPStat() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Raises the Go reference count, then returns refnum.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Go handle; final, and the only Java state this class holds.
     */
    private final int refnum;
}

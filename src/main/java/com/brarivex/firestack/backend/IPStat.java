/*
 * Mirrors a Go-side object of nine long fields as a Java proxy that keeps only a reference number.
 * Each field is read or written through a native accessor. Construction either binds an existing
 * refnum or allocates a fresh Go object via __New, then registers it with Seq.trackGoRef. equals,
 * hashCode and toString read every field live on each call, so their results change whenever the
 * Go side updates the values.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class IPStat implements Seq.Proxy {
    static {
        // Runs once at class initialization, before any constructor or native accessor here is
        // used.
        Backend.touch();
    }

    /**
     * The only Java state; all field values stay on the Go side behind this number.
     */
    private final int refnum;

    /**
     * Binds a reference issued elsewhere, for example one returned by a native call, without
     * allocating.
     */
    public IPStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public IPStat() {
        // Allocates a new Go object first, so that a valid refnum exists before it is tracked.
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    /**
     * Each pair reads or writes the native value directly; no Java copy of any field exists.
     */
    public final native long getInvalidDst();
    public final native void setInvalidDst(long value);

    public final native long getInvalidSrc();
    public final native void setInvalidSrc(long value);

    public final native long getInvalidFrag();
    public final native void setInvalidFrag(long value);

    public final native long getInvalidPkt();
    public final native void setInvalidPkt(long value);

    public final native long getErrs();
    public final native void setErrs(long value);

    public final native long getRcv();
    public final native void setRcv(long value);

    public final native long getSnd();
    public final native void setSnd(long value);

    public final native long getErrRcv();
    public final native void setErrRcv(long value);

    public final native long getErrSnd();
    public final native void setErrSnd(long value);

    /**
     * Compares all nine long fields with == in declaration order and stops at the first
     * difference. For example, equal Rcv but Snd of 10 against 11 gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof IPStat)) {
            return false;
        }
        IPStat that = (IPStat)o;
        long thisInvalidDst = this.getInvalidDst();
        long thatInvalidDst = that.getInvalidDst();
        if (!(thisInvalidDst == thatInvalidDst))
            return false;
        long thisInvalidSrc = this.getInvalidSrc();
        long thatInvalidSrc = that.getInvalidSrc();
        if (!(thisInvalidSrc == thatInvalidSrc))
            return false;
        long thisInvalidFrag = this.getInvalidFrag();
        long thatInvalidFrag = that.getInvalidFrag();
        if (!(thisInvalidFrag == thatInvalidFrag))
            return false;
        long thisInvalidPkt = this.getInvalidPkt();
        long thatInvalidPkt = that.getInvalidPkt();
        if (!(thisInvalidPkt == thatInvalidPkt))
            return false;
        long thisErrs = this.getErrs();
        long thatErrs = that.getErrs();
        if (!(thisErrs == thatErrs))
            return false;
        long thisRcv = this.getRcv();
        long thatRcv = that.getRcv();
        if (!(thisRcv == thatRcv))
            return false;
        long thisSnd = this.getSnd();
        long thatSnd = that.getSnd();
        if (!(thisSnd == thatSnd))
            return false;
        long thisErrRcv = this.getErrRcv();
        long thatErrRcv = that.getErrRcv();
        if (!(thisErrRcv == thatErrRcv))
            return false;
        long thisErrSnd = this.getErrSnd();
        long thatErrSnd = that.getErrSnd();
        if (!(thisErrSnd == thatErrSnd))
            return false;
        return true;
    }
    @Override
    public int hashCode() {
        // Each long is boxed to Long and hashed in this fixed order, so swapping the Rcv and Snd
        // values between two objects usually changes the hash.
        return java.util.Arrays.hashCode(new Object[] {getInvalidDst(), getInvalidSrc(), getInvalidFrag(), getInvalidPkt(), getErrs(), getRcv(), getSnd(), getErrRcv(), getErrSnd()});
    }
    /**
     * Produces text such as IPStat{InvalidDst:0,...,ErrSnd:0,}, with a comma after every field,
     * the last included.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("IPStat").append("{");
        b.append("InvalidDst:").append(getInvalidDst()).append(",");
        b.append("InvalidSrc:").append(getInvalidSrc()).append(",");
        b.append("InvalidFrag:").append(getInvalidFrag()).append(",");
        b.append("InvalidPkt:").append(getInvalidPkt()).append(",");
        b.append("Errs:").append(getErrs()).append(",");
        b.append("Rcv:").append(getRcv()).append(",");
        b.append("Snd:").append(getSnd()).append(",");
        b.append("ErrRcv:").append(getErrRcv()).append(",");
        b.append("ErrSnd:").append(getErrSnd()).append(",");
        return b.append("}").toString();
    }

    /**
     * Increments the Go-side reference count for this refnum before returning it, so the object
     * can be passed back to native code.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

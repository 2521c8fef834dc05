/*
 * Per-domain options kept in a Go object and reached from Java through refnum, with each field
 * read or written by a native call. copy() returns another DomainOpts from the native side, and
 * equals, hashCode and toString are assembled from the seven getters in one shared order: the five
 * rank numbers, then FID and UID.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class DomainOpts implements Seq.Proxy {
    static {Backend.touch();}

    /**
     * Sole Java field; fixed at construction and used by every native accessor.
     */
    private final int refnum;

    public DomainOpts(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public native DomainOpts copy();

    public final native String getFID();

    public final native void setFID(String v);

    public final native int getRank();

    public final native void setRank(int v);

    public final native int getRankBig();

    public final native void setRankBig(int v);

    public final native int getRankBigThreshold();

    public final native void setRankBigThreshold(int v);

    /**
     * RankDobUnixMs is a long, unlike the other rank values, which are ints, so it is boxed as a
     * Long when hashed.
     */
    public final native long getRankDobUnixMs();

    public final native void setRankDobUnixMs(long v);

    public final native int getRankThreshold();

    public final native void setRankThreshold(int v);

    public final native String getUID();

    public final native void setUID(String v);

    /**
     * Ints and the long compare exactly; FID and UID compare null-safely, null equal only to null;
     * refnum is ignored, and checking stops at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DomainOpts)) {
            return false;
        }
        DomainOpts that = (DomainOpts) o;
        if (this.getRank() != that.getRank()) {
            return false;
        }
        if (this.getRankBig() != that.getRankBig()) {
            return false;
        }
        if (this.getRankDobUnixMs() != that.getRankDobUnixMs()) {
            return false;
        }
        if (this.getRankThreshold() != that.getRankThreshold()) {
            return false;
        }
        if (this.getRankBigThreshold() != that.getRankBigThreshold()) {
            return false;
        }
        String this_FID = this.getFID();
        String that_FID = that.getFID();
        if (this_FID == null) {
            if (that_FID != null) {
                return false;
            }
        } else if (!this_FID.equals(that_FID)) {
            return false;
        }
        String this_UID = this.getUID();
        String that_UID = that.getUID();
        if (this_UID == null) {
            if (that_UID != null) {
                return false;
            }
        } else if (!this_UID.equals(that_UID)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same seven values in the order equals checks them, so equal options hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getRank(), getRankBig(), getRankDobUnixMs(), getRankThreshold(), getRankBigThreshold(), getFID(), getUID()});
    }

    /**
     * Lists each field with a trailing comma, for example
     * DomainOpts{Rank:1,RankBig:0,...,UID:null,}.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DomainOpts{");
        b.append("Rank:").append(getRank()).append(",");
        b.append("RankBig:").append(getRankBig()).append(",");
        b.append("RankDobUnixMs:").append(getRankDobUnixMs()).append(",");
        b.append("RankThreshold:").append(getRankThreshold()).append(",");
        b.append("RankBigThreshold:").append(getRankBigThreshold()).append(",");
        b.append("FID:").append(getFID()).append(",");
        b.append("UID:").append(getUID()).append(",");
        return b.append("}").toString();
    }

    /**
     * Creates a new {@link DomainOpts}.
     */
    public DomainOpts() {
        // Creates a new Go object natively and registers it, whereas the int constructor only
        // wraps an existing reference.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Increments the Go reference count for this proxy and returns refnum.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

/*
 * Holds a Go-side set of interface traffic figures behind a Java proxy that keeps only a reference
 * number. Rx and Tx are strings, and the remaining seven fields are longs. All of them are read
 * and written through native accessors. A proxy binds an existing refnum or allocates a fresh Go
 * object with __New, and it is registered with Seq.trackGoRef either way. equals, hashCode and
 * toString query each field live on every call.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class NICStat implements Seq.Proxy {
    static {
        // Runs once at class initialization, before any constructor or native accessor in this
        // class.
        Backend.touch();
    }

    /**
     * Only Java state; every field value lives on the Go side.
     */
    private final int refnum;

    /**
     * Binds a reference obtained from native code instead of creating a new object.
     */
    public NICStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public NICStat() {
        // Allocation happens before tracking because trackGoRef needs the refnum that __New
        // returns.
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    /**
     * Rx and Tx are strings, unlike the long fields next to them, so they alone can be null.
     */
    public final native String getRx();
    public final native void setRx(String value);

    public final native long getRxPkts();
    public final native void setRxPkts(long value);

    public final native String getTx();
    public final native void setTx(String value);

    public final native long getTxPkts();
    public final native void setTxPkts(long value);

    public final native long getInvalid();
    public final native void setInvalid(long value);

    public final native long getL4Unknown();
    public final native void setL4Unknown(long value);

    public final native long getL3Unknown();
    public final native void setL3Unknown(long value);

    public final native long getL4Drops();
    public final native void setL4Drops(long value);

    public final native long getDrops();
    public final native void setDrops(long value);

    /**
     * Compares the fields in declaration order, the strings null-aware and the longs with ==, and
     * returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NICStat)) {
            return false;
        }
        NICStat that = (NICStat)o;
        java.lang.String thisRx = this.getRx();
        java.lang.String thatRx = that.getRx();
        if (thisRx == null) {
            if (thatRx != null)
                return false;
        } else {
            if (!thisRx.equals(thatRx))
                return false;
        }
        long thisRxPkts = this.getRxPkts();
        long thatRxPkts = that.getRxPkts();
        if (!(thisRxPkts == thatRxPkts))
            return false;
        java.lang.String thisTx = this.getTx();
        java.lang.String thatTx = that.getTx();
        if (thisTx == null) {
            if (thatTx != null)
                return false;
        } else {
            if (!thisTx.equals(thatTx))
                return false;
        }
        long thisTxPkts = this.getTxPkts();
        long thatTxPkts = that.getTxPkts();
        if (!(thisTxPkts == thatTxPkts))
            return false;
        long thisInvalid = this.getInvalid();
        long thatInvalid = that.getInvalid();
        if (!(thisInvalid == thatInvalid))
            return false;
        long thisL4Unknown = this.getL4Unknown();
        long thatL4Unknown = that.getL4Unknown();
        if (!(thisL4Unknown == thatL4Unknown))
            return false;
        long thisL3Unknown = this.getL3Unknown();
        long thatL3Unknown = that.getL3Unknown();
        if (!(thisL3Unknown == thatL3Unknown))
            return false;
        long thisL4Drops = this.getL4Drops();
        long thatL4Drops = that.getL4Drops();
        if (!(thisL4Drops == thatL4Drops))
            return false;
        long thisDrops = this.getDrops();
        long thatDrops = that.getDrops();
        if (!(thisDrops == thatDrops))
            return false;
        return true;
    }
    @Override
    public int hashCode() {
        // Hashes the same nine values that equals compares; longs are boxed to Long and a null Rx
        // or Tx contributes 0.
        return java.util.Arrays.hashCode(new Object[] {getRx(), getRxPkts(), getTx(), getTxPkts(), getInvalid(), getL4Unknown(), getL3Unknown(), getL4Drops(), getDrops()});
    }
    /**
     * Produces text such as NICStat{Rx:null,RxPkts:0,...,Drops:0,}, with a trailing comma before
     * the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("NICStat").append("{");
        b.append("Rx:").append(getRx()).append(",");
        b.append("RxPkts:").append(getRxPkts()).append(",");
        b.append("Tx:").append(getTx()).append(",");
        b.append("TxPkts:").append(getTxPkts()).append(",");
        b.append("Invalid:").append(getInvalid()).append(",");
        b.append("L4Unknown:").append(getL4Unknown()).append(",");
        b.append("L3Unknown:").append(getL3Unknown()).append(",");
        b.append("L4Drops:").append(getL4Drops()).append(",");
        b.append("Drops:").append(getDrops()).append(",");
        return b.append("}").toString();
    }

    /**
     * Increments the Go-side reference count and returns the refnum for passing the object back to
     * native code.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

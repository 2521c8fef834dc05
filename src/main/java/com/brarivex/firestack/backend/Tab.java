/*
 * Wraps a Go-side pair of a CID string and a Block flag, the type ServerListener.svcRoute returns.
 * Both fields are read and written natively through refnum.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class Tab implements Seq.Proxy {
    static { Backend.touch(); }

    public final native String getCID();

    public final native void setCID(String v);

    public final native boolean getBlock();

    public final native void setBlock(boolean v);

    private static native int __New();

    /**
     * CID is compared null-safely, and Block by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Tab)) {
            return false;
        }
        Tab that = (Tab)o;
        if (this.getCID() == null) {
            if (that.getCID() != null) {
                return false;
            }
        } else if (!this.getCID().equals(that.getCID())) {
            return false;
        }
        if (this.getBlock() != that.getBlock()) {
            return false;
        }
        return true;
    }

    /**
     * For example, CID null and Block false: start at 1, then 31*1+0=31, then 31*31+1237=2198.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getCID(),
            getBlock()
        });
    }

    /**
     * For example, Tab{CID:null,Block:false,} when CID is null.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Tab").append("{");
        b.append("CID:").append(getCID()).append(",");
        b.append("Block:").append(getBlock()).append(",");
        return b.append("}").toString();
    }

    public Tab(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value via __New(), so a Tab can be built in Java and filled with the
     * setters.
     */
    public Tab() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    private final int refnum;
}

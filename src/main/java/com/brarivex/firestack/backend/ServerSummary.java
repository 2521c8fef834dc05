/*
 * Wraps a Go-side summary record, the value that ServerListener.onSvcComplete receives. Its Type,
 * SID, PID, CID and Msg fields line up with the parameters of svcRoute, while Tx, Rx and Duration
 * are longs. All state sits behind native accessors keyed by refnum, so equality, hashing and text
 * are computed from live Go values.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class ServerSummary implements Seq.Proxy {
    static { Backend.touch(); }

    public final native String getType();

    public final native void setType(String v);

    public final native String getSID();

    public final native void setSID(String v);

    public final native String getPID();

    public final native void setPID(String v);

    public final native String getCID();

    public final native void setCID(String v);

    public final native long getTx();

    public final native void setTx(long v);

    public final native long getRx();

    public final native void setRx(long v);

    public final native long getDuration();

    public final native void setDuration(long v);

    public final native String getMsg();

    public final native void setMsg(String v);

    private static native int __New();

    /**
     * Checks the four id strings null-safely, then the three longs, then Msg last. The first
     * difference returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ServerSummary)) {
            return false;
        }
        ServerSummary that = (ServerSummary)o;
        if (this.getType() == null) {
            if (that.getType() != null) {
                return false;
            }
        } else if (!this.getType().equals(that.getType())) {
            return false;
        }
        if (this.getSID() == null) {
            if (that.getSID() != null) {
                return false;
            }
        } else if (!this.getSID().equals(that.getSID())) {
            return false;
        }
        if (this.getPID() == null) {
            if (that.getPID() != null) {
                return false;
            }
        } else if (!this.getPID().equals(that.getPID())) {
            return false;
        }
        if (this.getCID() == null) {
            if (that.getCID() != null) {
                return false;
            }
        } else if (!this.getCID().equals(that.getCID())) {
            return false;
        }
        if (this.getTx() != that.getTx()) {
            return false;
        }
        if (this.getRx() != that.getRx()) {
            return false;
        }
        if (this.getDuration() != that.getDuration()) {
            return false;
        }
        if (this.getMsg() == null) {
            if (that.getMsg() != null) {
                return false;
            }
        } else if (!this.getMsg().equals(that.getMsg())) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the eight values in equals order. Longs box to Long, whose hash folds the high and
     * low 32 bits, so a Tx of 4294967296 contributes the same as a Tx of 1.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getType(),
            getSID(),
            getPID(),
            getCID(),
            getTx(),
            getRx(),
            getDuration(),
            getMsg()
        });
    }

    /**
     * When every string is null this gives ServerSummary{Type:null,SID:null,...,Msg:null,}, with a
     * comma left before the closing brace.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ServerSummary").append("{");
        b.append("Type:").append(getType()).append(",");
        b.append("SID:").append(getSID()).append(",");
        b.append("PID:").append(getPID()).append(",");
        b.append("CID:").append(getCID()).append(",");
        b.append("Tx:").append(getTx()).append(",");
        b.append("Rx:").append(getRx()).append(",");
        b.append("Duration:").append(getDuration()).append(",");
        b.append("Msg:").append(getMsg()).append(",");
        return b.append("}").toString();
    }

    /**
     * Wraps an existing Go value identified by refnum and registers it with Seq.
     */
    public ServerSummary(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Creates a fresh Go value with __New(), so Java code can build a summary and fill it with the
     * setters.
     */
    public ServerSummary() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each call adds one Go-side reference before returning the handle.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    private final int refnum;
}

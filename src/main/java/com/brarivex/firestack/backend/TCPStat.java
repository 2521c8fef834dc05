/*
 * Wraps a Go-side set of nineteen long counters as native getters and setters keyed by refnum. The
 * Java object holds no copies, so equals, hashCode and toString each read every counter from Go at
 * call time. Two calls on a stats object that is changing can therefore disagree. Construct with
 * an int to wrap a value produced by Go, or with no arguments to allocate one through __New().
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class TCPStat implements Seq.Proxy {
    static { Backend.touch(); }

    /**
     * Counter values live on the Go side as longs; this class stores none of them, only refnum.
     */
    public final native long getActive();

    public final native void setActive(long v);

    public final native long getPassive();

    public final native void setPassive(long v);

    public final native long getEst();

    public final native void setEst(long v);

    public final native long getEstClo();

    public final native void setEstClo(long v);

    public final native long getEstRst();

    public final native void setEstRst(long v);

    public final native long getEstTo();

    public final native void setEstTo(long v);

    public final native long getCon();

    public final native void setCon(long v);

    public final native long getConFail();

    public final native void setConFail(long v);

    public final native long getPortFail();

    public final native void setPortFail(long v);

    public final native long getSynDrop();

    public final native void setSynDrop(long v);

    public final native long getAckDrop();

    public final native void setAckDrop(long v);

    public final native long getErrChecksum();

    public final native void setErrChecksum(long v);

    public final native long getErrRcv();

    public final native void setErrRcv(long v);

    public final native long getErrSnd();

    public final native void setErrSnd(long v);

    public final native long getRcv();

    public final native void setRcv(long v);

    public final native long getSnd();

    public final native void setSnd(long v);

    public final native long getRetrans();

    public final native void setRetrans(long v);

    public final native long getTimeouts();

    public final native void setTimeouts(long v);

    public final native long getDrops();

    public final native void setDrops(long v);

    private static native int __New();

    /**
     * Checks the nineteen counters in declaration order with !=, making two native calls per
     * check. That is up to 38 calls when the objects match, and false returns at the first counter
     * that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TCPStat)) {
            return false;
        }
        TCPStat that = (TCPStat)o;
        if (this.getActive() != that.getActive()) {
            return false;
        }
        if (this.getPassive() != that.getPassive()) {
            return false;
        }
        if (this.getEst() != that.getEst()) {
            return false;
        }
        if (this.getEstClo() != that.getEstClo()) {
            return false;
        }
        if (this.getEstRst() != that.getEstRst()) {
            return false;
        }
        if (this.getEstTo() != that.getEstTo()) {
            return false;
        }
        if (this.getCon() != that.getCon()) {
            return false;
        }
        if (this.getConFail() != that.getConFail()) {
            return false;
        }
        if (this.getPortFail() != that.getPortFail()) {
            return false;
        }
        if (this.getSynDrop() != that.getSynDrop()) {
            return false;
        }
        if (this.getAckDrop() != that.getAckDrop()) {
            return false;
        }
        if (this.getErrChecksum() != that.getErrChecksum()) {
            return false;
        }
        if (this.getErrRcv() != that.getErrRcv()) {
            return false;
        }
        if (this.getErrSnd() != that.getErrSnd()) {
            return false;
        }
        if (this.getRcv() != that.getRcv()) {
            return false;
        }
        if (this.getSnd() != that.getSnd()) {
            return false;
        }
        if (this.getRetrans() != that.getRetrans()) {
            return false;
        }
        if (this.getTimeouts() != that.getTimeouts()) {
            return false;
        }
        if (this.getDrops() != that.getDrops()) {
            return false;
        }
        return true;
    }

    /**
     * Each counter boxes to Long, whose hash is (int)(v ^ (v >>> 32)). For example, 4294967296
     * hashes to 1, the same as 1, so counters that differ only above bit 31 can collide. Changing
     * a counter changes the hash.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getActive(),
            getPassive(),
            getEst(),
            getEstClo(),
            getEstRst(),
            getEstTo(),
            getCon(),
            getConFail(),
            getPortFail(),
            getSynDrop(),
            getAckDrop(),
            getErrChecksum(),
            getErrRcv(),
            getErrSnd(),
            getRcv(),
            getSnd(),
            getRetrans(),
            getTimeouts(),
            getDrops()
        });
    }

    /**
     * Lists every counter as Name:value, for example TCPStat{Active:0,...,Drops:0,}, with a comma
     * before the brace. It costs nineteen getter calls.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("TCPStat").append("{");
        b.append("Active:").append(getActive()).append(",");
        b.append("Passive:").append(getPassive()).append(",");
        b.append("Est:").append(getEst()).append(",");
        b.append("EstClo:").append(getEstClo()).append(",");
        b.append("EstRst:").append(getEstRst()).append(",");
        b.append("EstTo:").append(getEstTo()).append(",");
        b.append("Con:").append(getCon()).append(",");
        b.append("ConFail:").append(getConFail()).append(",");
        b.append("PortFail:").append(getPortFail()).append(",");
        b.append("SynDrop:").append(getSynDrop()).append(",");
        b.append("AckDrop:").append(getAckDrop()).append(",");
        b.append("ErrChecksum:").append(getErrChecksum()).append(",");
        b.append("ErrRcv:").append(getErrRcv()).append(",");
        b.append("ErrSnd:").append(getErrSnd()).append(",");
        b.append("Rcv:").append(getRcv()).append(",");
        b.append("Snd:").append(getSnd()).append(",");
        b.append("Retrans:").append(getRetrans()).append(",");
        b.append("Timeouts:").append(getTimeouts()).append(",");
        b.append("Drops:").append(getDrops()).append(",");
        return b.append("}").toString();
    }

    /**
     * Adopts a Go value by refnum and tracks it through Seq.
     */
    public TCPStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value with __New(); its counters can then be filled with the setters.
     */
    public TCPStat() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Increments the Go reference count before returning the handle that Go will hold.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Fixed for the object's life; every native accessor is bound to this Go value.
     */
    private final int refnum;
}

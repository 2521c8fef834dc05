/*
 * Wraps a Go-side set of long counters as a Java proxy holding only a reference number; every
 * accessor is native and reads or writes the Go object, and equals, hashCode and toString are
 * derived from those reads, so they show the Go values at call time.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class IPFwdStat implements Seq.Proxy {
    /**
     * Fixed handle to the Go object that every native accessor uses.
     */
    private final int refnum;

    static {
        // Runs Backend.touch once at class initialization, before any constructor or accessor
        // here.
        Backend.touch();
    }

    @Override
    public final int incRefnum() {
        // Counts one more Go-side reference before handing the number out.
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an existing Go object by number; the no-argument constructor instead asks Go for a new
     * one.
     */
    public IPFwdStat(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }

    public IPFwdStat() {
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();


    public final native long getErrs();

    public final native void setErrs(long v);


    public final native long getUnrch();

    public final native void setUnrch(long v);


    public final native long getNoRoute();

    public final native void setNoRoute(long v);


    public final native long getNoHop();

    public final native void setNoHop(long v);


    public final native long getPTB();

    public final native void setPTB(long v);


    public final native long getTimeouts();

    public final native void setTimeouts(long v);


    public final native long getDrops();

    public final native void setDrops(long v);



    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof IPFwdStat)) {
            return false;
        }
        IPFwdStat that = (IPFwdStat)o;
        // Counters are compared as longs in declaration order, returning false at the first
        // difference.
        if (this.getErrs() != that.getErrs()) {
            return false;
        }
        if (this.getUnrch() != that.getUnrch()) {
            return false;
        }
        if (this.getNoRoute() != that.getNoRoute()) {
            return false;
        }
        if (this.getNoHop() != that.getNoHop()) {
            return false;
        }
        if (this.getPTB() != that.getPTB()) {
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

    @Override
    public int hashCode() {
        // Boxes the counters to Long in the same order equals checks them, so equal proxies hash
        // alike.
        return java.util.Arrays.hashCode(new Object[] {getErrs(), getUnrch(), getNoRoute(), getNoHop(), getPTB(), getTimeouts(), getDrops()});
    }

    @Override
    public String toString() {
        // Output ends with ",}" because every pair, including the last, is followed by a comma.
        StringBuilder b = new StringBuilder();
        b.append("IPFwdStat").append("{");
        b.append("Errs:").append(getErrs()).append(",");
        b.append("Unrch:").append(getUnrch()).append(",");
        b.append("NoRoute:").append(getNoRoute()).append(",");
        b.append("NoHop:").append(getNoHop()).append(",");
        b.append("PTB:").append(getPTB()).append(",");
        b.append("Timeouts:").append(getTimeouts()).append(",");
        b.append("Drops:").append(getDrops()).append(",");
        return b.append("}").toString();
    }

}

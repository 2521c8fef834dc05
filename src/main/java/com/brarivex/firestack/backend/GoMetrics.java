/*
 * Proxy for a Go object carrying three string fields, C, L and M, each read and written by native
 * calls through refnum. go() asks the native side for a GoStat, and equality, hashing and text
 * output use only the three strings.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

/**
 * GoMetrics holds metrics reported by the Go side.
 */
public final class GoMetrics implements Seq.Proxy {
    static {Backend.touch();}

    private final int refnum;

    public GoMetrics(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public final native String getC();

    public final native void setC(String v);

    public final native String getL();

    public final native void setL(String v);

    public final native String getM();

    public final native void setM(String v);

    /**
     * Compares M, then C, then L null-safely, returning at the first mismatch; refnum is ignored,
     * so two distinct Go objects with equal strings are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof GoMetrics)) {
            return false;
        }
        GoMetrics that = (GoMetrics) o;
        String this_M = this.getM();
        String that_M = that.getM();
        if (this_M == null) {
            if (that_M != null) {
                return false;
            }
        } else if (!this_M.equals(that_M)) {
            return false;
        }
        String this_C = this.getC();
        String that_C = that.getC();
        if (this_C == null) {
            if (that_C != null) {
                return false;
            }
        } else if (!this_C.equals(that_C)) {
            return false;
        }
        String this_L = this.getL();
        String that_L = that.getL();
        if (this_L == null) {
            if (that_L != null) {
                return false;
            }
        } else if (!this_L.equals(that_L)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes M, C and L in equals order; with all three null the result goes from 1 to 31, 961 and
     * 29791, since each null adds 0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getM(), getC(), getL()});
    }

    /**
     * Prints for example GoMetrics{M:a,C:b,L:c,} with a comma after L as well.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("GoMetrics{");
        b.append("M:").append(getM()).append(",");
        b.append("C:").append(getC()).append(",");
        b.append("L:").append(getL()).append(",");
        return b.append("}").toString();
    }

    /**
     * go returns the Go runtime stats.
     */
    public native GoStat go();

    /**
     * Creates a new {@link GoMetrics}.
     */
    public GoMetrics() {
        // Asks Go to allocate a new object, then tracks it as the wrapping constructor does.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

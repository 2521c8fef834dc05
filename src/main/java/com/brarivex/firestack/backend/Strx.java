/*
 * Wraps a Go value whose only exposed member is the native s().
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class Strx implements Seq.Proxy {
    static { Backend.touch(); }

    public native String s();

    private static native int __New();

    /**
     * s() is never consulted, so every Strx equals every other Strx. hashCode is always 1, the
     * hash of an empty array.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Strx)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
        });
    }

    /**
     * Always yields Strx{}; call s() to read the value.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("Strx").append("{");
        return b.append("}").toString();
    }

    public Strx(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Strx() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    private final int refnum;
}

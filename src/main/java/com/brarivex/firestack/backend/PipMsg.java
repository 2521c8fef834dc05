/*
 * Java proxy for a Go message object, built either from a PipToken through __NewPipMsgWith or from
 * an existing refnum. rotate returns another PipMsg and opaque returns a PipToken, both through
 * native calls.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class PipMsg implements Seq.Proxy {
    static {
        Backend.touch();
    }

    private final int refnum;

    public PipMsg(PipToken pipToken) {
        this.refnum = __NewPipMsgWith(pipToken);
        Seq.trackGoRef(this.refnum, this);
    }

    public PipMsg(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewPipMsgWith(PipToken pipToken);

    public native PipMsg rotate();

    public native PipToken opaque();

    public native String s();

    /**
     * No state is compared: any two PipMsg objects are equal, each hashes to 1, and toString is
     * always PipMsg{}.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PipMsg)) {
            return false;
        }
        return true;
    }
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PipMsg").append("{");
        return b.append("}").toString();
    }

    /**
     * Increments the Go-side reference count and returns the refnum.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

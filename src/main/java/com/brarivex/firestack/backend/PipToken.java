/*
 * Java proxy for a Go token object, either freshly allocated with __New or bound to an existing
 * refnum. Its only operation, s(), returns a string from native code.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class PipToken implements Seq.Proxy {
    static {
        Backend.touch();
    }

    private final int refnum;

    public PipToken(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public PipToken() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public native String s();

    /**
     * No state is compared, so any two PipToken objects are equal. hashCode is always 1 and
     * toString is always PipToken{}.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PipToken)) {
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
        b.append("PipToken").append("{");
        return b.append("}").toString();
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

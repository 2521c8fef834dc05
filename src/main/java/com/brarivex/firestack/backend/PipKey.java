/*
 * Java proxy for a Go-side key record made of a PipMsg, a signature string and a signature-hash
 * string. Each of them is reached through native accessors, and v() returns a string from native
 * code. equals and hashCode cover these three fields and delegate the message to PipMsg's own
 * methods.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class PipKey implements Seq.Proxy {
    static {
        Backend.touch();
    }

    private final int refnum;

    public PipKey(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public PipKey() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    public native String v();

    public final native PipMsg getMsg();
    public final native void setMsg(PipMsg value);

    public final native String getSig();
    public final native void setSig(String value);

    public final native String getSigHash();
    public final native void setSigHash(String value);

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PipKey)) {
            return false;
        }
        PipKey that = (PipKey)o;
        // PipMsg.equals compares no state, so two keys whose messages are both non-null differ
        // here only if Sig or SigHash differ.
        PipMsg thisMsg = this.getMsg();
        PipMsg thatMsg = that.getMsg();
        if (thisMsg == null) {
            if (thatMsg != null)
                return false;
        } else {
            if (!thisMsg.equals(thatMsg))
                return false;
        }
        java.lang.String thisSig = this.getSig();
        java.lang.String thatSig = that.getSig();
        if (thisSig == null) {
            if (thatSig != null)
                return false;
        } else {
            if (!thisSig.equals(thatSig))
                return false;
        }
        java.lang.String thisSigHash = this.getSigHash();
        java.lang.String thatSigHash = that.getSigHash();
        if (thisSigHash == null) {
            if (thatSigHash != null)
                return false;
        } else {
            if (!thisSigHash.equals(thatSigHash))
                return false;
        }
        return true;
    }
    @Override
    public int hashCode() {
        // PipMsg.hashCode is always 1 and a null message counts as 0, so Msg only shifts the hash
        // by whether it is present.
        return java.util.Arrays.hashCode(new Object[] {getMsg(), getSig(), getSigHash()});
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("PipKey").append("{");
        // Msg prints as PipMsg{} when set and as null otherwise.
        b.append("Msg:").append(getMsg()).append(",");
        b.append("Sig:").append(getSig()).append(",");
        b.append("SigHash:").append(getSigHash()).append(",");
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

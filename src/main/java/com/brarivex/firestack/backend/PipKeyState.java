/*
 * Holds Go-side state for the Pip key flow behind a Java proxy with only a reference number. Four
 * string fields and a PipMsg are reached through native accessors. It can be rebuilt from a token
 * string through __NewPipKeyStateFrom or bound to an existing refnum, and it has no no-argument
 * constructor. equals, hashCode and toString read every field live from native code.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class PipKeyState implements Seq.Proxy {
    static {
        // Runs once at class initialization, before either constructor or any native accessor.
        Backend.touch();
    }

    private final int refnum;

    /**
     * Creates the Go state from a token string rather than as an empty allocation, then tracks the
     * returned refnum.
     */
    public PipKeyState(String token) {
        this.refnum = __NewPipKeyStateFrom(token);
        Seq.trackGoRef(this.refnum, this);
    }

    /**
     * Binds a refnum already issued on the Go side, without creating anything.
     */
    public PipKeyState(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    private static native int __NewPipKeyStateFrom(String token);

    public native String v();

    /**
     * Each pair reads or writes the Go field directly; setters change the shared record.
     */
    public final native String getBid();
    public final native void setBid(String value);

    public final native String getBlindMsg();
    public final native void setBlindMsg(String value);

    public final native String getR();
    public final native void setR(String value);

    public final native String getSalt();
    public final native void setSalt(String value);

    public final native PipMsg getMsg();
    public final native void setMsg(PipMsg value);

    /**
     * Compares Bid, BlindMsg, R and Salt null-aware, then Msg, and returns false at the first
     * mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof PipKeyState)) {
            return false;
        }
        PipKeyState that = (PipKeyState)o;
        java.lang.String thisBid = this.getBid();
        java.lang.String thatBid = that.getBid();
        if (thisBid == null) {
            if (thatBid != null)
                return false;
        } else {
            if (!thisBid.equals(thatBid))
                return false;
        }
        java.lang.String thisBlindMsg = this.getBlindMsg();
        java.lang.String thatBlindMsg = that.getBlindMsg();
        if (thisBlindMsg == null) {
            if (thatBlindMsg != null)
                return false;
        } else {
            if (!thisBlindMsg.equals(thatBlindMsg))
                return false;
        }
        java.lang.String thisR = this.getR();
        java.lang.String thatR = that.getR();
        if (thisR == null) {
            if (thatR != null)
                return false;
        } else {
            if (!thisR.equals(thatR))
                return false;
        }
        java.lang.String thisSalt = this.getSalt();
        java.lang.String thatSalt = that.getSalt();
        if (thisSalt == null) {
            if (thatSalt != null)
                return false;
        } else {
            if (!thisSalt.equals(thatSalt))
                return false;
        }
        // PipMsg.equals accepts any PipMsg, so this step fails only when exactly one message is
        // null.
        PipMsg thisMsg = this.getMsg();
        PipMsg thatMsg = that.getMsg();
        if (thisMsg == null) {
            if (thatMsg != null)
                return false;
        } else {
            if (!thisMsg.equals(thatMsg))
                return false;
        }
        return true;
    }
    @Override
    public int hashCode() {
        // Msg adds 1 when present and 0 when null, because PipMsg.hashCode is constant; the four
        // strings decide the rest.
        return java.util.Arrays.hashCode(new Object[] {getBid(), getBlindMsg(), getR(), getSalt(), getMsg()});
    }
    @Override
    public String toString() {
        // Produces text such as PipKeyState{Bid:x,BlindMsg:y,R:z,Salt:s,Msg:PipMsg{},}, with a
        // trailing comma.
        StringBuilder b = new StringBuilder();
        b.append("PipKeyState").append("{");
        b.append("Bid:").append(getBid()).append(",");
        b.append("BlindMsg:").append(getBlindMsg()).append(",");
        b.append("R:").append(getR()).append(",");
        b.append("Salt:").append(getSalt()).append(",");
        b.append("Msg:").append(getMsg()).append(",");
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

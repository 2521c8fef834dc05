/*
 * Java view of a Go record describing one DNS query and its answer: the object keeps only refnum,
 * and each of its thirty getters and thirty setters is a native call on the Go side. Equality and
 * hashing walk all thirty fields through those getters, while toString hands off to a native
 * string() call. Instances either wrap a reference from Go or ask Go for a new record, and both
 * register with Seq so the Go record stays reachable while this proxy exists.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

/**
 * DNSSummary holds DNS query/response and other metrics.
 */
public final class DNSSummary implements Seq.Proxy {
    static {Backend.touch();}

    /**
     * The only field; every native accessor finds its Go record through it, and being final it
     * never changes after construction.
     */
    private final int refnum;

    /**
     * Wraps a reference the Go side already holds, registering this proxy for it instead of
     * allocating a new record.
     */
    public DNSSummary(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Getters come first, then the matching setters; nothing is cached in Java, so a get right
     * after a set returns whatever the Go side stored.
     */
    public final native boolean getAD();

    public final native String getBlockedTarget();

    public final native String getBlocklists();

    public final native boolean getCached();

    public final native boolean getDO();

    public final native boolean getECH();

    public final native String getExtra();

    public final native String getFID();

    public final native String getID();

    public final native double getLatency();

    public final native String getMsg();

    public final native String getOrigin();

    public final native String getPID();

    public final native String getQName();

    public final native long getQType();

    public final native long getRCode();

    public final native String getRData();

    public final native String getRPID();

    public final native long getRTtl();

    public final native int getRank();

    public final native int getRankBig();

    public final native String getRankError();

    public final native String getRegion();

    public final native String getServer();

    public final native long getStart();

    public final native int getStatus();

    public final native String getTargets();

    public final native String getType();

    public final native String getUID();

    /**
     * UpstreamBlocks indicates whether the basis for a block, if done for this query was already done upstream
     */
    public final native boolean getUpstreamBlocks();

    /**
     * Setters write straight through to the Go record, since no Java copy of any field exists.
     */
    public final native void setAD(boolean v);

    public final native void setBlockedTarget(String v);

    public final native void setBlocklists(String v);

    public final native void setCached(boolean v);

    public final native void setDO(boolean v);

    public final native void setECH(boolean v);

    public final native void setExtra(String v);

    public final native void setFID(String v);

    public final native void setID(String v);

    public final native void setLatency(double v);

    public final native void setMsg(String v);

    public final native void setOrigin(String v);

    public final native void setPID(String v);

    public final native void setQName(String v);

    public final native void setQType(long v);

    public final native void setRCode(long v);

    public final native void setRData(String v);

    public final native void setRPID(String v);

    public final native void setRTtl(long v);

    public final native void setRank(int v);

    public final native void setRankBig(int v);

    public final native void setRankError(String v);

    public final native void setRegion(String v);

    public final native void setServer(String v);

    public final native void setStart(long v);

    public final native void setStatus(int v);

    public final native void setTargets(String v);

    public final native void setType(String v);

    public final native void setUID(String v);

    public final native void setUpstreamBlocks(boolean v);

    /**
     * Compares all thirty fields in a fixed order, starting with the string identifiers, and
     * returns false at the first difference, so later native getters are skipped; refnum is not
     * compared, so two separate Go records with equal contents are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DNSSummary)) {
            return false;
        }
        DNSSummary that = (DNSSummary) o;
        // Strings use the null-safe pattern repeated below: null equals only null, otherwise
        // String.equals decides, so an empty string and null differ.
        String this_Type = this.getType();
        String that_Type = that.getType();
        if (this_Type == null) {
            if (that_Type != null) {
                return false;
            }
        } else if (!this_Type.equals(that_Type)) {
            return false;
        }
        String this_FID = this.getFID();
        String that_FID = that.getFID();
        if (this_FID == null) {
            if (that_FID != null) {
                return false;
            }
        } else if (!this_FID.equals(that_FID)) {
            return false;
        }
        String this_ID = this.getID();
        String that_ID = that.getID();
        if (this_ID == null) {
            if (that_ID != null) {
                return false;
            }
        } else if (!this_ID.equals(that_ID)) {
            return false;
        }
        String this_UID = this.getUID();
        String that_UID = that.getUID();
        if (this_UID == null) {
            if (that_UID != null) {
                return false;
            }
        } else if (!this_UID.equals(that_UID)) {
            return false;
        }
        String this_Origin = this.getOrigin();
        String that_Origin = that.getOrigin();
        if (this_Origin == null) {
            if (that_Origin != null) {
                return false;
            }
        } else if (!this_Origin.equals(that_Origin)) {
            return false;
        }
        // Numeric and boolean fields compare with !=, an exact match: a Start of 100 against 101
        // already makes the summaries unequal.
        if (this.getStart() != that.getStart()) {
            return false;
        }
        // Latency is a double compared exactly with no tolerance, so 1.5 and 1.5000001 count as
        // different.
        if (this.getLatency() != that.getLatency()) {
            return false;
        }
        String this_QName = this.getQName();
        String that_QName = that.getQName();
        if (this_QName == null) {
            if (that_QName != null) {
                return false;
            }
        } else if (!this_QName.equals(that_QName)) {
            return false;
        }
        if (this.getQType() != that.getQType()) {
            return false;
        }
        String this_Targets = this.getTargets();
        String that_Targets = that.getTargets();
        if (this_Targets == null) {
            if (that_Targets != null) {
                return false;
            }
        } else if (!this_Targets.equals(that_Targets)) {
            return false;
        }
        if (this.getCached() != that.getCached()) {
            return false;
        }
        String this_RData = this.getRData();
        String that_RData = that.getRData();
        if (this_RData == null) {
            if (that_RData != null) {
                return false;
            }
        } else if (!this_RData.equals(that_RData)) {
            return false;
        }
        if (this.getRCode() != that.getRCode()) {
            return false;
        }
        if (this.getRTtl() != that.getRTtl()) {
            return false;
        }
        String this_Server = this.getServer();
        String that_Server = that.getServer();
        if (this_Server == null) {
            if (that_Server != null) {
                return false;
            }
        } else if (!this_Server.equals(that_Server)) {
            return false;
        }
        String this_PID = this.getPID();
        String that_PID = that.getPID();
        if (this_PID == null) {
            if (that_PID != null) {
                return false;
            }
        } else if (!this_PID.equals(that_PID)) {
            return false;
        }
        String this_RPID = this.getRPID();
        String that_RPID = that.getRPID();
        if (this_RPID == null) {
            if (that_RPID != null) {
                return false;
            }
        } else if (!this_RPID.equals(that_RPID)) {
            return false;
        }
        if (this.getStatus() != that.getStatus()) {
            return false;
        }
        String this_Blocklists = this.getBlocklists();
        String that_Blocklists = that.getBlocklists();
        if (this_Blocklists == null) {
            if (that_Blocklists != null) {
                return false;
            }
        } else if (!this_Blocklists.equals(that_Blocklists)) {
            return false;
        }
        String this_BlockedTarget = this.getBlockedTarget();
        String that_BlockedTarget = that.getBlockedTarget();
        if (this_BlockedTarget == null) {
            if (that_BlockedTarget != null) {
                return false;
            }
        } else if (!this_BlockedTarget.equals(that_BlockedTarget)) {
            return false;
        }
        if (this.getUpstreamBlocks() != that.getUpstreamBlocks()) {
            return false;
        }
        if (this.getDO() != that.getDO()) {
            return false;
        }
        if (this.getAD() != that.getAD()) {
            return false;
        }
        if (this.getECH() != that.getECH()) {
            return false;
        }
        String this_Msg = this.getMsg();
        String that_Msg = that.getMsg();
        if (this_Msg == null) {
            if (that_Msg != null) {
                return false;
            }
        } else if (!this_Msg.equals(that_Msg)) {
            return false;
        }
        String this_Extra = this.getExtra();
        String that_Extra = that.getExtra();
        if (this_Extra == null) {
            if (that_Extra != null) {
                return false;
            }
        } else if (!this_Extra.equals(that_Extra)) {
            return false;
        }
        String this_Region = this.getRegion();
        String that_Region = that.getRegion();
        if (this_Region == null) {
            if (that_Region != null) {
                return false;
            }
        } else if (!this_Region.equals(that_Region)) {
            return false;
        }
        // Rank and RankBig are separate ints and must both match before RankError is compared as a
        // string.
        if (this.getRank() != that.getRank()) {
            return false;
        }
        if (this.getRankBig() != that.getRankBig()) {
            return false;
        }
        String this_RankError = this.getRankError();
        String that_RankError = that.getRankError();
        if (this_RankError == null) {
            if (that_RankError != null) {
                return false;
            }
        } else if (!this_RankError.equals(that_RankError)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same thirty values in the same order as equals, so equal summaries hash alike;
     * ints, longs, booleans and the double are boxed first, the result starts at 1 and becomes 31
     * times itself plus each element's hash, and a null string adds 0 at its step.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getType(), getFID(), getID(), getUID(), getOrigin(), getStart(), getLatency(), getQName(), getQType(), getTargets(), getCached(), getRData(), getRCode(), getRTtl(), getServer(), getPID(), getRPID(), getStatus(), getBlocklists(), getBlockedTarget(), getUpstreamBlocks(), getDO(), getAD(), getECH(), getMsg(), getExtra(), getRegion(), getRank(), getRankBig(), getRankError()});
    }

    /**
     * Delegates to the native string(), so the text is built on the Go side rather than from the
     * Java getters.
     */
    @Override
    public String toString() {
        return string();
    }

    /**
     * Formats this summary natively; no Java code here fixes its layout.
     */
    public native String string();

    /**
     * Creates a new {@link DNSSummary}.
     */
    public DNSSummary() {
        // Asks Go to create a new record and stores its reference before registering it, the same
        // registration the int constructor does.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Native allocator for the no-argument constructor; returns the new Go record's reference
     * number.
     */
    private static native int __New();

    /**
     * Adds one Go-side reference on behalf of this proxy and returns refnum unchanged.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

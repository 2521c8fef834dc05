/*
 * Holds a per-flow record whose fields live on the native side. Each getter and setter is a native
 * call on the object numbered by refnum, so a FlowSummary is a thin Java handle and keeps no field
 * values of its own. Bridge and FlowListener receive one in postflow. equals and hashCode read the
 * same twelve fields, and toString returns the native string().
 */
package com.brarivex.firestack.intra;

import go.Seq;

import java.util.Arrays;

public final class FlowSummary implements Seq.Proxy
{
    static {
        // Calling Intra.touch loads Intra and runs its static initialization, so that has happened
        // before any native method here is used.
        Intra.touch();
    }
    
    /**
     * Number of the native object; set once in a constructor and passed to Seq for reference
     * tracking.
     */
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Wraps an existing native object; trackGoRef registers this wrapper with Seq under refnum.
     */
    public FlowSummary(final int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    /**
     * Creates a new native object through __New and registers its number in the same way.
     */
    public FlowSummary() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    
    private static native int __New();
    
    public final native long getDuration();
    
    public final native String getID();
    
    public final native String getMsg();
    
    public final native String getPID();
    
    public final native String getProto();
    
    public final native String getRPID();
    
    public final native long getRtt();
    
    public final native long getRx();
    
    public final native String getSource();
    
    public final native String getTarget();
    
    public final native long getTx();
    
    public final native String getUID();
    
    public final native void setDuration(final long v);
    
    public final native void setID(final String v);
    
    public final native void setMsg(final String v);
    
    public final native void setPID(final String v);
    
    public final native void setProto(final String v);
    
    public final native void setRPID(final String v);
    
    public final native void setRtt(final long v);
    
    public final native void setRx(final long v);
    
    public final native void setSource(final String v);
    
    public final native void setTarget(final String v);
    
    public final native void setTx(final long v);
    
    public final native void setUID(final String v);
    
    public native String string();
    
    /**
     * Compares field values read through the getters, not refnums, so wrappers of two different
     * native objects are equal when all twelve fields match, and two null strings count as equal.
     * A later setter call can change the result.
     */
    @Override public boolean equals(final Object o) {
        if (o == null || !(o instanceof FlowSummary)) {
            return false;
        }
        final FlowSummary other = (FlowSummary)o;
        String v1 = this.getProto();
        String v2 = other.getProto();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getID();
        v2 = other.getID();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getPID();
        v2 = other.getPID();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getRPID();
        v2 = other.getRPID();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getUID();
        v2 = other.getUID();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getSource();
        v2 = other.getSource();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        v1 = this.getTarget();
        v2 = other.getTarget();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        if (this.getRx() != other.getRx()) { return false; }
        if (this.getTx() != other.getTx()) { return false; }
        if (this.getDuration() != other.getDuration()) { return false; }
        if (this.getRtt() != other.getRtt()) { return false; }
        v1 = this.getMsg();
        v2 = other.getMsg();
        if (v1 == null) { if (v2 != null) { return false; } } else { if (!v1.equals(v2)) { return false; } }
        return true;
    }
    
    /**
     * Hashes the same twelve fields in the same order as equals, boxing the longs; a setter call
     * changes the hash, so a FlowSummary changed while it is a hash set member or map key can no
     * longer be found.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] { getProto(), getID(), getPID(), getRPID(), getUID(), getSource(), getTarget(),getRx(), getTx(), getDuration(), getRtt(), getMsg() });
    }
    
    @Override public String toString() {
        return string();
    }
}

/*
 * Java proxy for a Go object holding a UID string and an IsUidSelf flag, both read and written
 * through native accessors. It is built around an existing reference or a new object from __New,
 * and is registered with Seq either way.
 */
package com.brarivex.firestack.intra;

import go.Seq;

import java.util.Arrays;

public final class PreMark implements Seq.Proxy
{
    static { Intra.touch(); }
    
    private final int refnum;
    
    public PreMark(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof PreMark)) {
            return false;
        }
        final PreMark other = (PreMark)o;
        // UID is compared null-safely first, and the flag is checked only if the UIDs match.
        final String thisUID = this.getUID();
        final String otherUID = other.getUID();
        if (thisUID == null) {
            if (otherUID != null) {
                return false;
            }
        }
        else if (!thisUID.equals(otherUID)) {
            return false;
        }
        final boolean thisIsUidSelf = this.getIsUidSelf();
        final boolean otherIsUidSelf = other.getIsUidSelf();
        return thisIsUidSelf == otherIsUidSelf;
    }
    
    @Override
    public int hashCode() {
        // The flag is boxed to Boolean so both values hash together, matching what equals
        // compares.
        return Arrays.hashCode(new Object[] { this.getUID(), this.getIsUidSelf() });
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // UID u with the flag true prints PreMark{UID:u,IsUidSelf:true,}.
        return "PreMark{UID:" + this.getUID() + "," + "IsUidSelf:" + this.getIsUidSelf() + "," + "}";
    }
    
    public PreMark() { this.refnum = __New(); Seq.trackGoRef(this.refnum, this); }
    
    private static native int __New();
    
    public final native boolean getIsUidSelf();
    
    public final native String getUID();
    
    public final native void setIsUidSelf(final boolean v);
    
    public final native void setUID(final String v);
}

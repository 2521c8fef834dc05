/*
 * Java proxy for a Go object with seven dialer settings: strategy, retry, keep-alive flag, read
 * and write timeouts in seconds, and read and write buffer sizes. Each is read and written
 * natively. The no-argument constructor allocates a new object, and the int constructor adopts an
 * existing reference.
 */
package com.brarivex.firestack.settings;

import go.Seq;

import java.util.Arrays;

public final class DialerOpts implements Seq.Proxy
{
    static { Settings.touch(); }
    
    private final int refnum;
    
    public DialerOpts(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof DialerOpts)) {
            return false;
        }
        final DialerOpts other = (DialerOpts)o;
        // All seven values are primitives, so == compares them, and && stops at the first
        // difference.
        return this.getStrat() == other.getStrat() && this.getRetry() == other.getRetry() && this.getLowerKeepAlive() == other.getLowerKeepAlive() && this.getReadTimeoutSec() == other.getReadTimeoutSec() && this.getWriteTimeoutSec() == other.getWriteTimeoutSec() && this.getWriteBufferSize() == other.getWriteBufferSize() && this.getReadBufferSize() == other.getReadBufferSize();
    }
    
    @Override
    public int hashCode() {
        // Values are boxed in the same order that equals checks them, so equal options hash alike.
        return Arrays.hashCode(new Object[] { this.getStrat(), this.getRetry(), this.getLowerKeepAlive(), this.getReadTimeoutSec(), this.getWriteTimeoutSec(), this.getWriteBufferSize(), this.getReadBufferSize() });
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // The text form is produced natively by string().
        return this.string();
    }
    
    private static native int __New();
    
    public final native boolean getLowerKeepAlive();
    
    public final native int getReadBufferSize();
    
    public final native int getReadTimeoutSec();
    
    public final native int getRetry();
    
    public final native int getStrat();
    
    public final native int getWriteBufferSize();
    
    public final native int getWriteTimeoutSec();
    
    /**
     * Setters change what equals and hashCode read, so an instance used as a hash key must not be
     * changed while it is stored.
     */
    public final native void setLowerKeepAlive(final boolean v);
    
    public final native void setReadBufferSize(final int v);
    
    public final native void setReadTimeoutSec(final int v);
    
    public final native void setRetry(final int v);
    
    public final native void setStrat(final int v);
    
    public final native void setWriteBufferSize(final int v);
    
    public final native void setWriteTimeoutSec(final int v);
    
    public native String string();
    
    public DialerOpts() { this.refnum = __New(); Seq.trackGoRef(this.refnum, this); }
}

/*
 * Java proxy for a Go DNS options object, created from a single address or from an address plus a
 * protocol. Its address-port, resolved addresses and text form are read through native calls.
 */
package com.brarivex.firestack.settings;

import go.Seq;

import java.util.Arrays;

public final class DNSOptions implements Seq.Proxy
{
    static { Settings.touch(); }
    
    private final int refnum;
    
    public DNSOptions(final String addr) { this.refnum = __NewDNSOptions(addr); Seq.trackGoRef(this.refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof DNSOptions)) {
            return false;
        }
        // No fields are compared, so any two DNSOptions instances are equal.
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hash of an empty array, which is always 1, consistent with equals.
        return Arrays.hashCode(new Object[0]);
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // The text form comes from the native string() call.
        return this.string();
    }
    
    private static native int __NewDNSOptions(final String addr);
    
    private static native int __NewDNSOptionsFromHostname(final String address, final String protocol);
    
    public native String addrPort();
    
    public native String resolvedAddrs();
    
    public native String string();
    
    public DNSOptions(final String address, final String protocol) { this.refnum = __NewDNSOptionsFromHostname(address, protocol); Seq.trackGoRef(this.refnum, this); }
    
    public DNSOptions(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
}

package com.brarivex.firestack.settings;

import go.Seq;

import java.util.Arrays;

public final class ProxyOptions implements Seq.Proxy
{
    static { Settings.touch(); }
    
    private final int refnum;
    
    /**
     * Argument order is scheme first, then address.
     */
    public ProxyOptions(final String scheme, final String addr) { this.refnum = __NewProxyOptions(scheme, addr); Seq.trackGoRef(this.refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof ProxyOptions)) {
            return false;
        }
        final ProxyOptions other = (ProxyOptions)o;
        // Equality covers IP, Host, Port, IPPort and Scheme, each compared null-safely with two
        // nulls counting as equal. fullUrl, url and hasAuth are not compared.
        final String ip = this.getIP();
        final String ip2 = other.getIP();
        if (ip == null) {
            if (ip2 != null) {
                return false;
            }
        }
        else if (!ip.equals(ip2)) {
            return false;
        }
        final String host = this.getHost();
        final String host2 = other.getHost();
        if (host == null) {
            if (host2 != null) {
                return false;
            }
        }
        else if (!host.equals(host2)) {
            return false;
        }
        final String port = this.getPort();
        final String port2 = other.getPort();
        if (port == null) {
            if (port2 != null) {
                return false;
            }
        }
        else if (!port.equals(port2)) {
            return false;
        }
        final String ipport = this.getIPPort();
        final String ipport2 = other.getIPPort();
        if (ipport == null) {
            if (ipport2 != null) {
                return false;
            }
        }
        else if (!ipport.equals(ipport2)) {
            return false;
        }
        final String scheme = this.getScheme();
        final String scheme2 = other.getScheme();
        if (scheme == null) {
            if (scheme2 != null) {
                return false;
            }
        }
        else if (!scheme.equals(scheme2)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same five fields in the same order as equals. Any setter call changes the
        // hash, so an instance used as a map key must not be mutated.
        return Arrays.hashCode(new Object[] { this.getIP(), this.getHost(), this.getPort(), this.getIPPort(), this.getScheme() });
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // Delegates to the native string() rendering, not to the compared fields.
        return this.string();
    }
    
    private static native int __NewProxyOptions(final String p0, final String p1);
    
    public native String fullUrl();
    
    public final native String getHost();
    
    public final native String getIP();
    
    public final native String getIPPort();
    
    public final native String getPort();
    
    public final native String getScheme();
    
    public native boolean hasAuth();
    
    public final native void setHost(final String p0);
    
    public final native void setIP(final String p0);
    
    public final native void setIPPort(final String p0);
    
    public final native void setPort(final String p0);
    
    public final native void setScheme(final String p0);
    
    public native String string();
    
    public native String url();
    
    /**
     * Wraps an already existing Go object by its reference number.
     */
    public ProxyOptions(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
}

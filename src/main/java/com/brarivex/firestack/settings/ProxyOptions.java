/*
 * Java proxy for a Go proxy-options object, built from a scheme and an address or adopted from an
 * existing reference. Its five string fields, IP, Host, Port, IPPort and Scheme, are read and
 * written natively, and the URL forms, an auth check and a text form also come from native
 * methods. equals and hashCode read those five fields live on every call.
 */
package com.brarivex.firestack.settings;

import go.Seq;

import java.util.Arrays;

public final class ProxyOptions implements Seq.Proxy
{
    static { Settings.touch(); }
    
    private final int refnum;
    
    /**
     * Nothing is parsed in Java; the scheme and address go straight to __NewProxyOptions.
     */
    public ProxyOptions(final String scheme, final String addr) { this.refnum = __NewProxyOptions(scheme, addr); Seq.trackGoRef(this.refnum, this); }
    
    @Override
    public boolean equals(final Object o) {
        if (o == null || !(o instanceof ProxyOptions)) {
            return false;
        }
        final ProxyOptions other = (ProxyOptions)o;
        // Fields are compared in the order IP, Host, Port, IPPort, Scheme, returning at the first
        // mismatch; two nulls match, but a null against a value does not. hasAuth, url and fullUrl
        // take no part, so two options that differ only there are equal.
        final String thisIP = this.getIP();
        final String otherIP = other.getIP();
        if (thisIP == null) {
            if (otherIP != null) {
                return false;
            }
        }
        else if (!thisIP.equals(otherIP)) {
            return false;
        }
        final String thisHost = this.getHost();
        final String otherHost = other.getHost();
        if (thisHost == null) {
            if (otherHost != null) {
                return false;
            }
        }
        else if (!thisHost.equals(otherHost)) {
            return false;
        }
        final String thisPort = this.getPort();
        final String otherPort = other.getPort();
        if (thisPort == null) {
            if (otherPort != null) {
                return false;
            }
        }
        else if (!thisPort.equals(otherPort)) {
            return false;
        }
        final String thisIPPort = this.getIPPort();
        final String otherIPPort = other.getIPPort();
        if (thisIPPort == null) {
            if (otherIPPort != null) {
                return false;
            }
        }
        else if (!thisIPPort.equals(otherIPPort)) {
            return false;
        }
        final String thisScheme = this.getScheme();
        final String otherScheme = other.getScheme();
        if (thisScheme == null) {
            if (otherScheme != null) {
                return false;
            }
        }
        else if (!thisScheme.equals(otherScheme)) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same five values, in the same order, that equals compares.
        return Arrays.hashCode(new Object[] { this.getIP(), this.getHost(), this.getPort(), this.getIPPort(), this.getScheme() });
    }
    
    @Override
    public final int incRefnum() {
        Seq.incGoRef(this.refnum, this);
        return this.refnum;
    }
    
    @Override
    public String toString() {
        // Delegates to the native string() form.
        return this.string();
    }
    
    private static native int __NewProxyOptions(final String scheme, final String addr);
    
    public native String fullUrl();
    
    public final native String getHost();
    
    public final native String getIP();
    
    public final native String getIPPort();
    
    public final native String getPort();
    
    public final native String getScheme();
    
    public native boolean hasAuth();
    
    /**
     * Setters change the values equals and hashCode read, so an instance must not be changed while
     * it serves as a hash key.
     */
    public final native void setHost(final String v);
    
    public final native void setIP(final String v);
    
    public final native void setIPPort(final String v);
    
    public final native void setPort(final String v);
    
    public final native void setScheme(final String v);
    
    public native String string();
    
    public native String url();
    
    /**
     * Adopts an existing reference instead of creating a new object.
     */
    public ProxyOptions(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }
}

/*
 * Wraps a Go-side options value through the gomobile Seq bridge. Every getter, setter and string()
 * is native and resolves through refnum, so no option state lives in Java. The static block runs
 * Backend.touch() when the class is initialised, before either constructor or any native call.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class RpnOps implements Seq.Proxy {
    static { Backend.touch(); }

    public native String excludeCCs();

    public native String dnsConfig();

    public native boolean perma();

    public native boolean rotate();

    public native boolean fetchServers();

    public native boolean forceInit();

    public native void setDNSConfig(String v);

    public native void setExcludeCCs(String v);

    public native void setForceFetchServers(boolean v);

    public native void setForceInit(boolean v);

    public native void setPermaCreds(boolean v);

    public native void setPort(int v);

    public native void setRotateCreds(boolean v);

    public native String getExcludeCCs();

    private static native int __NewRpnOps();

    public native String string();

    @Override
    public boolean equals(Object o) {
        // No option is compared, so any two RpnOps are equal. hashCode is always Arrays.hashCode
        // of an empty array, which is 1.
        if (o == null || !(o instanceof RpnOps)) {
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
        });
    }

    @Override public String toString() {
        // Delegates to the native string() rather than building the text from getters.
        return string();
    }

    public RpnOps() {
        this.refnum = __NewRpnOps();
        Seq.trackGoRef(refnum, this);
    }

    public RpnOps(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    private final int refnum;
}

/*
 * Java proxy for a Go-side network statistics object. Its nine accessors each return a separate
 * proxy, such as NICInfo, IPStat or TCPStat, obtained through a native call. The class holds no
 * Java fields besides the refnum.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class NetStat implements Seq.Proxy {
    static {
        Backend.touch();
    }

    private final int refnum;

    public NetStat(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public NetStat() {
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    /**
     * Each accessor goes to native code on every call, so the returned proxy reflects the Go side
     * at that moment.
     */
    public native NICInfo nicinfo();

    public native RDNSInfo rdnsinfo();

    public native TUNStat tun();

    public native NICStat nic();

    public native IPStat ip();

    public native IPFwdStat fwd();

    public native TCPStat tcp();

    public native UDPStat udp();

    public native ICMPStat icmp();

    /**
     * No fields are compared, so any two NetStat objects are equal. hashCode is always 1, the
     * value Arrays.hashCode gives an empty array, and toString is always NetStat{}.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NetStat)) {
            return false;
        }
        return true;
    }
    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] {});
    }
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("NetStat").append("{");
        return b.append("}").toString();
    }

    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

/*
 * Exposes a Go-side record describing a network interface through a Java proxy that holds only a
 * reference number. Three string fields, two int fields and six boolean flags are each reached
 * through native accessors. Construction binds an existing refnum or allocates a new Go object
 * with __New, then registers it with Seq.trackGoRef. equals, hashCode and toString read every
 * field from native code on each call, so they reflect the record's current state.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class NICInfo implements Seq.Proxy {
    static {
        // Runs once at class initialization, ahead of any constructor or native call here.
        Backend.touch();
    }

    /**
     * Sole Java state; all field data stays on the Go side.
     */
    private final int refnum;

    /**
     * Wraps an existing Go reference, for example one returned by another native method, without
     * allocating.
     */
    public NICInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public NICInfo() {
        // The Go object must be allocated before its refnum can be registered on the next line.
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    /**
     * Each accessor pair reads or writes the Go field directly; setters change the shared record,
     * not a local copy.
     */
    public final native String getName();
    public final native void setName(String value);

    public final native String getHwAddr();
    public final native void setHwAddr(String value);

    public final native String getAddrs();
    public final native void setAddrs(String value);

    /**
     * Mtu and Arp are ints and the flags are booleans, so only Name, HwAddr and Addrs can be null.
     */
    public final native int getMtu();
    public final native void setMtu(int value);

    public final native boolean getUp();
    public final native void setUp(boolean value);

    public final native boolean getRunning();
    public final native void setRunning(boolean value);

    public final native boolean getPromisc();
    public final native void setPromisc(boolean value);

    public final native boolean getLo();
    public final native void setLo(boolean value);

    public final native int getArp();
    public final native void setArp(int value);

    public final native boolean getForwarding4();
    public final native void setForwarding4(boolean value);

    public final native boolean getForwarding6();
    public final native void setForwarding6(boolean value);

    /**
     * Checks the three strings null-aware first, then the two ints and six booleans with ==,
     * returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NICInfo)) {
            return false;
        }
        NICInfo that = (NICInfo)o;
        java.lang.String thisName = this.getName();
        java.lang.String thatName = that.getName();
        // Two null names count as equal, and a null name against a non-null one does not; HwAddr
        // and Addrs follow the same rule.
        if (thisName == null) {
            if (thatName != null)
                return false;
        } else {
            if (!thisName.equals(thatName))
                return false;
        }
        java.lang.String thisHwAddr = this.getHwAddr();
        java.lang.String thatHwAddr = that.getHwAddr();
        if (thisHwAddr == null) {
            if (thatHwAddr != null)
                return false;
        } else {
            if (!thisHwAddr.equals(thatHwAddr))
                return false;
        }
        java.lang.String thisAddrs = this.getAddrs();
        java.lang.String thatAddrs = that.getAddrs();
        if (thisAddrs == null) {
            if (thatAddrs != null)
                return false;
        } else {
            if (!thisAddrs.equals(thatAddrs))
                return false;
        }
        int thisMtu = this.getMtu();
        int thatMtu = that.getMtu();
        if (!(thisMtu == thatMtu))
            return false;
        boolean thisUp = this.getUp();
        boolean thatUp = that.getUp();
        if (!(thisUp == thatUp))
            return false;
        boolean thisRunning = this.getRunning();
        boolean thatRunning = that.getRunning();
        if (!(thisRunning == thatRunning))
            return false;
        boolean thisPromisc = this.getPromisc();
        boolean thatPromisc = that.getPromisc();
        if (!(thisPromisc == thatPromisc))
            return false;
        boolean thisLo = this.getLo();
        boolean thatLo = that.getLo();
        if (!(thisLo == thatLo))
            return false;
        int thisArp = this.getArp();
        int thatArp = that.getArp();
        if (!(thisArp == thatArp))
            return false;
        boolean thisForwarding4 = this.getForwarding4();
        boolean thatForwarding4 = that.getForwarding4();
        if (!(thisForwarding4 == thatForwarding4))
            return false;
        boolean thisForwarding6 = this.getForwarding6();
        boolean thatForwarding6 = that.getForwarding6();
        if (!(thisForwarding6 == thatForwarding6))
            return false;
        return true;
    }
    /**
     * Hashes the same eleven values, in the same order, that equals compares.
     */
    @Override
    public int hashCode() {
        // Booleans box to Boolean, which hashes to 1231 for true and 1237 for false, so flipping
        // only Up changes the result. Null strings contribute 0.
        return java.util.Arrays.hashCode(new Object[] {getName(), getHwAddr(), getAddrs(), getMtu(), getUp(), getRunning(), getPromisc(), getLo(), getArp(), getForwarding4(), getForwarding6()});
    }
    /**
     * Produces text such as NICInfo{Name:x,HwAddr:null,...,Forwarding6:false,}, with a comma after
     * every field.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("NICInfo").append("{");
        b.append("Name:").append(getName()).append(",");
        b.append("HwAddr:").append(getHwAddr()).append(",");
        b.append("Addrs:").append(getAddrs()).append(",");
        b.append("Mtu:").append(getMtu()).append(",");
        b.append("Up:").append(getUp()).append(",");
        b.append("Running:").append(getRunning()).append(",");
        b.append("Promisc:").append(getPromisc()).append(",");
        b.append("Lo:").append(getLo()).append(",");
        b.append("Arp:").append(getArp()).append(",");
        b.append("Forwarding4:").append(getForwarding4()).append(",");
        b.append("Forwarding6:").append(getForwarding6()).append(",");
        return b.append("}").toString();
    }

    /**
     * Increments the Go-side reference count for this refnum and returns it, for handing the
     * object back to native code.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

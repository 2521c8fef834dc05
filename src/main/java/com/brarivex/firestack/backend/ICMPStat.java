/*
 * Wraps a Go-side set of long counters, most of them in a variant ending in 4 and one ending in 6,
 * as a Java proxy that holds only a reference number. Every accessor is native and reads or writes
 * the Go object, and equals, hashCode and toString are derived from those accessors, so they
 * reflect the Go values at the moment of the call. Construction either wraps an existing reference
 * number or asks Go for a new object, and both paths register the proxy with Seq.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class ICMPStat implements Seq.Proxy {
    /**
     * Fixed handle to the Go object; every native accessor uses it to find the counters.
     */
    private final int refnum;

    static {
        // Class initialization runs Backend.touch once, before __New or any accessor of this class
        // can be called.
        Backend.touch();
    }

    @Override
    public final int incRefnum() {
        // Counts one more Go-side reference before handing the number out, so Go receives a
        // counted reference.
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an object that already exists in Go under the given number; nothing new is created.
     */
    public ICMPStat(int refnum) {
        this.refnum = refnum;
        go.Seq.trackGoRef(refnum, this);
    }

    public ICMPStat() {
        // Asks Go for a fresh object and keeps its number; the counters start at whatever Go gives
        // a new object.
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    private static native int __New();


    /**
     * Each counter is a Java long read from Go on every call; nothing is cached in the proxy, so
     * two reads can differ if Go updates the value between them.
     */
    public final native long getRcv4();

    /**
     * Writing through a setter changes the result of equals and hashCode for this proxy from then
     * on.
     */
    public final native void setRcv4(long v);


    public final native long getRcv6();

    public final native void setRcv6(long v);


    public final native long getSnd4();

    public final native void setSnd4(long v);


    public final native long getSnd6();

    public final native void setSnd6(long v);


    public final native long getUnrchRcv4();

    public final native void setUnrchRcv4(long v);


    public final native long getUnrchRcv6();

    public final native void setUnrchRcv6(long v);


    public final native long getUnrchSnd4();

    public final native void setUnrchSnd4(long v);


    public final native long getUnrchSnd6();

    public final native void setUnrchSnd6(long v);


    public final native long getInvalid4();

    public final native void setInvalid4(long v);


    public final native long getInvalid6();

    public final native void setInvalid6(long v);


    public final native long getTimeoutSnd4();

    public final native void setTimeoutSnd4(long v);


    public final native long getTimeoutSnd6();

    public final native void setTimeoutSnd6(long v);


    public final native long getTimeoutRcv4();

    public final native void setTimeoutRcv4(long v);


    public final native long getTimeoutRcv6();

    public final native void setTimeoutRcv6(long v);


    public final native long getDrops4();

    public final native void setDrops4(long v);


    public final native long getDrops6();

    public final native void setDrops6(long v);



    @Override
    public boolean equals(Object o) {
        // A null or non-ICMPStat argument is unequal; otherwise every counter is compared, with no
        // identity shortcut.
        if (o == null || !(o instanceof ICMPStat)) {
            return false;
        }
        ICMPStat that = (ICMPStat)o;
        // Compares counters in declaration order with !=, stopping at the first that differs; each
        // comparison makes two native reads.
        if (this.getRcv4() != that.getRcv4()) {
            return false;
        }
        if (this.getRcv6() != that.getRcv6()) {
            return false;
        }
        if (this.getSnd4() != that.getSnd4()) {
            return false;
        }
        if (this.getSnd6() != that.getSnd6()) {
            return false;
        }
        if (this.getUnrchRcv4() != that.getUnrchRcv4()) {
            return false;
        }
        if (this.getUnrchRcv6() != that.getUnrchRcv6()) {
            return false;
        }
        if (this.getUnrchSnd4() != that.getUnrchSnd4()) {
            return false;
        }
        if (this.getUnrchSnd6() != that.getUnrchSnd6()) {
            return false;
        }
        if (this.getInvalid4() != that.getInvalid4()) {
            return false;
        }
        if (this.getInvalid6() != that.getInvalid6()) {
            return false;
        }
        if (this.getTimeoutSnd4() != that.getTimeoutSnd4()) {
            return false;
        }
        if (this.getTimeoutSnd6() != that.getTimeoutSnd6()) {
            return false;
        }
        if (this.getTimeoutRcv4() != that.getTimeoutRcv4()) {
            return false;
        }
        if (this.getTimeoutRcv6() != that.getTimeoutRcv6()) {
            return false;
        }
        if (this.getDrops4() != that.getDrops4()) {
            return false;
        }
        if (this.getDrops6() != that.getDrops6()) {
            return false;
        }
        // Reached only when all counters matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Boxes each long to Long and combines them with Arrays.hashCode; Long.hashCode XORs the
        // high and low halves, so 5 hashes to 5 and -1 hashes to 0 because both halves are all
        // ones.
        return java.util.Arrays.hashCode(new Object[] {getRcv4(), getRcv6(), getSnd4(), getSnd6(), getUnrchRcv4(), getUnrchRcv6(), getUnrchSnd4(), getUnrchSnd6(), getInvalid4(), getInvalid6(), getTimeoutSnd4(), getTimeoutSnd6(), getTimeoutRcv4(), getTimeoutRcv6(), getDrops4(), getDrops6()});
    }

    @Override
    public String toString() {
        // Lists each Name:value pair in declaration order followed by a comma, so the text ends
        // with ",}", e.g. ICMPStat{Rcv4:0,...,Drops6:0,}.
        StringBuilder b = new StringBuilder();
        b.append("ICMPStat").append("{");
        b.append("Rcv4:").append(getRcv4()).append(",");
        b.append("Rcv6:").append(getRcv6()).append(",");
        b.append("Snd4:").append(getSnd4()).append(",");
        b.append("Snd6:").append(getSnd6()).append(",");
        b.append("UnrchRcv4:").append(getUnrchRcv4()).append(",");
        b.append("UnrchRcv6:").append(getUnrchRcv6()).append(",");
        b.append("UnrchSnd4:").append(getUnrchSnd4()).append(",");
        b.append("UnrchSnd6:").append(getUnrchSnd6()).append(",");
        b.append("Invalid4:").append(getInvalid4()).append(",");
        b.append("Invalid6:").append(getInvalid6()).append(",");
        b.append("TimeoutSnd4:").append(getTimeoutSnd4()).append(",");
        b.append("TimeoutSnd6:").append(getTimeoutSnd6()).append(",");
        b.append("TimeoutRcv4:").append(getTimeoutRcv4()).append(",");
        b.append("TimeoutRcv6:").append(getTimeoutRcv6()).append(",");
        b.append("Drops4:").append(getDrops4()).append(",");
        b.append("Drops6:").append(getDrops6()).append(",");
        return b.append("}").toString();
    }

}

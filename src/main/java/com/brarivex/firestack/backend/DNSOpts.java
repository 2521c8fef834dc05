/*
 * Holds DNS options as a Go object seen from Java through a reference number, with every field
 * access a native call. copy() asks the native side for another DNSOpts, and equality, hashing and
 * toString are built from the five getters.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class DNSOpts implements Seq.Proxy {
    static {
        // Touching Backend here makes its class initialize before any native method of DNSOpts is
        // called.
        Backend.touch();
    }

    private final int refnum;

    public DNSOpts(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public native DNSOpts copy();

    public final native String getIPCSV();

    public final native void setIPCSV(String v);

    public final native boolean getNOBLOCK();

    public final native void setNOBLOCK(boolean v);

    public final native String getTIDCSV();

    public final native void setTIDCSV(String v);

    public final native String getTIDSECCSV();

    public final native void setTIDSECCSV(String v);

    public final native String getUID();

    public final native void setUID(String v);

    /**
     * Equal when UID, IPCSV, TIDCSV, TIDSECCSV and NOBLOCK all match, refnum ignored; strings are
     * compared null-safely, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DNSOpts)) {
            return false;
        }
        DNSOpts that = (DNSOpts) o;
        String this_UID = this.getUID();
        String that_UID = that.getUID();
        if (this_UID == null) {
            if (that_UID != null) {
                return false;
            }
        } else if (!this_UID.equals(that_UID)) {
            return false;
        }
        String this_IPCSV = this.getIPCSV();
        String that_IPCSV = that.getIPCSV();
        if (this_IPCSV == null) {
            if (that_IPCSV != null) {
                return false;
            }
        } else if (!this_IPCSV.equals(that_IPCSV)) {
            return false;
        }
        String this_TIDCSV = this.getTIDCSV();
        String that_TIDCSV = that.getTIDCSV();
        if (this_TIDCSV == null) {
            if (that_TIDCSV != null) {
                return false;
            }
        } else if (!this_TIDCSV.equals(that_TIDCSV)) {
            return false;
        }
        String this_TIDSECCSV = this.getTIDSECCSV();
        String that_TIDSECCSV = that.getTIDSECCSV();
        if (this_TIDSECCSV == null) {
            if (that_TIDSECCSV != null) {
                return false;
            }
        } else if (!this_TIDSECCSV.equals(that_TIDSECCSV)) {
            return false;
        }
        if (this.getNOBLOCK() != that.getNOBLOCK()) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same five values as equals, the boolean boxed, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getUID(), getIPCSV(), getTIDCSV(), getTIDSECCSV(), getNOBLOCK()});
    }

    /**
     * Prints for example DNSOpts{UID:u,IPCSV:null,TIDCSV:t,TIDSECCSV:null,NOBLOCK:false,} with a
     * comma after the last field too.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DNSOpts{");
        b.append("UID:").append(getUID()).append(",");
        b.append("IPCSV:").append(getIPCSV()).append(",");
        b.append("TIDCSV:").append(getTIDCSV()).append(",");
        b.append("TIDSECCSV:").append(getTIDSECCSV()).append(",");
        b.append("NOBLOCK:").append(getNOBLOCK()).append(",");
        return b.append("}").toString();
    }

    /**
     * Creates a new {@link DNSOpts}.
     */
    public DNSOpts() {
        // Allocates a fresh Go object and tracks it, unlike the int constructor, which wraps an
        // existing reference.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Bumps the Go-side reference count held for this proxy and returns refnum.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

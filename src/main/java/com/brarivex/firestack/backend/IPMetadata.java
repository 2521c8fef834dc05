/*
 * Wraps one Go-side IP metadata record as a Java proxy whose only Java state is an integer
 * reference number. Every field lives on the Go side and is reached through native getters and
 * setters. A proxy either binds a refnum passed in or allocates a fresh record with __New, and in
 * both cases registers itself with Seq.trackGoRef. equals, hashCode and toString read the current
 * native values on each call, so their results follow later setter calls rather than a snapshot.
 */
package com.brarivex.firestack.backend;

import go.Seq;

public final class IPMetadata implements Seq.Proxy {
    static {
        // Runs once when the class is initialized, before any constructor or native accessor in
        // this class can be reached.
        Backend.touch();
    }

    /**
     * Handle to the Go-side record and the only state held in Java, so two proxies with the same
     * refnum read and write the same fields.
     */
    private final int refnum;

    /**
     * Binds a reference already issued on the Go side, such as one handed back from a native call,
     * instead of allocating a new record.
     */
    public IPMetadata(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public IPMetadata() {
        // The Go record is allocated first because the refnum must exist before it can be tracked
        // on the next line.
        this.refnum = __New();
        Seq.trackGoRef(this.refnum, this);
    }

    private static native int __New();

    /**
     * Each get/set pair crosses into native code and reads or writes the Go field directly;
     * nothing is cached in this class.
     */
    public final native String getID();
    public final native void setID(String value);

    public final native String getProviderURL();
    public final native void setProviderURL(String value);

    public final native String getIP();
    public final native void setIP(String value);

    public final native String getASN();
    public final native void setASN(String value);

    public final native String getASNOrg();
    public final native void setASNOrg(String value);

    public final native String getASNDom();
    public final native void setASNDom(String value);

    public final native String getCC();
    public final native void setCC(String value);

    public final native String getCity();
    public final native void setCity(String value);

    public final native String getAddr();
    public final native void setAddr(String value);

    /**
     * Latitude and longitude are primitive doubles, so unlike the string fields they can never
     * read back as null.
     */
    public final native double getLat();
    public final native void setLat(double value);

    public final native double getLon();
    public final native void setLon(double value);

    /**
     * Compares the nine string fields with null-aware equals, then lat and lon with primitive ==,
     * returning false at the first mismatch; each comparison costs two native calls.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument or one of another type is never equal.
        if (o == null || !(o instanceof IPMetadata)) {
            return false;
        }
        IPMetadata that = (IPMetadata)o;
        java.lang.String thisID = this.getID();
        java.lang.String thatID = that.getID();
        // Two null IDs count as equal; a null ID against a non-null one does not. Every string
        // field below follows the same rule.
        if (thisID == null) {
            if (thatID != null)
                return false;
        } else {
            if (!thisID.equals(thatID))
                return false;
        }
        java.lang.String thisProviderURL = this.getProviderURL();
        java.lang.String thatProviderURL = that.getProviderURL();
        if (thisProviderURL == null) {
            if (thatProviderURL != null)
                return false;
        } else {
            if (!thisProviderURL.equals(thatProviderURL))
                return false;
        }
        java.lang.String thisIP = this.getIP();
        java.lang.String thatIP = that.getIP();
        if (thisIP == null) {
            if (thatIP != null)
                return false;
        } else {
            if (!thisIP.equals(thatIP))
                return false;
        }
        java.lang.String thisASN = this.getASN();
        java.lang.String thatASN = that.getASN();
        if (thisASN == null) {
            if (thatASN != null)
                return false;
        } else {
            if (!thisASN.equals(thatASN))
                return false;
        }
        java.lang.String thisASNOrg = this.getASNOrg();
        java.lang.String thatASNOrg = that.getASNOrg();
        if (thisASNOrg == null) {
            if (thatASNOrg != null)
                return false;
        } else {
            if (!thisASNOrg.equals(thatASNOrg))
                return false;
        }
        java.lang.String thisASNDom = this.getASNDom();
        java.lang.String thatASNDom = that.getASNDom();
        if (thisASNDom == null) {
            if (thatASNDom != null)
                return false;
        } else {
            if (!thisASNDom.equals(thatASNDom))
                return false;
        }
        java.lang.String thisCC = this.getCC();
        java.lang.String thatCC = that.getCC();
        if (thisCC == null) {
            if (thatCC != null)
                return false;
        } else {
            if (!thisCC.equals(thatCC))
                return false;
        }
        java.lang.String thisCity = this.getCity();
        java.lang.String thatCity = that.getCity();
        if (thisCity == null) {
            if (thatCity != null)
                return false;
        } else {
            if (!thisCity.equals(thatCity))
                return false;
        }
        java.lang.String thisAddr = this.getAddr();
        java.lang.String thatAddr = that.getAddr();
        if (thisAddr == null) {
            if (thatAddr != null)
                return false;
        } else {
            if (!thisAddr.equals(thatAddr))
                return false;
        }
        double thisLat = this.getLat();
        double thatLat = that.getLat();
        if (!(thisLat == thatLat))
            return false;
        double thisLon = this.getLon();
        double thatLon = that.getLon();
        if (!(thisLon == thatLon))
            return false;
        return true;
    }
    /**
     * Hashes the same eleven values, in the same order, that equals compares.
     */
    @Override
    public int hashCode() {
        // Arrays.hashCode boxes lat and lon to Double and counts a null string as 0, so a record
        // with all-null strings still gets a defined hash.
        return java.util.Arrays.hashCode(new Object[] {getID(), getProviderURL(), getIP(), getASN(), getASNOrg(), getASNDom(), getCC(), getCity(), getAddr(), getLat(), getLon()});
    }
    /**
     * Builds a one-line dump such as IPMetadata{ID:a,ProviderURL:null,...,Lon:0.0,}, where null
     * strings print as the word null.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("IPMetadata").append("{");
        b.append("ID:").append(getID()).append(",");
        b.append("ProviderURL:").append(getProviderURL()).append(",");
        b.append("IP:").append(getIP()).append(",");
        b.append("ASN:").append(getASN()).append(",");
        b.append("ASNOrg:").append(getASNOrg()).append(",");
        b.append("ASNDom:").append(getASNDom()).append(",");
        b.append("CC:").append(getCC()).append(",");
        b.append("City:").append(getCity()).append(",");
        b.append("Addr:").append(getAddr()).append(",");
        b.append("Lat:").append(getLat()).append(",");
        // Every field, the last one included, is followed by a comma, so the text always ends in
        // ,}.
        b.append("Lon:").append(getLon()).append(",");
        return b.append("}").toString();
    }

    /**
     * Increments the Go-side reference count for this refnum and returns it, so the same record
     * can be handed back across the boundary.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

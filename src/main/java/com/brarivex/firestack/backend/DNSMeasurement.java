/*
 * Java handle onto a Go-side measurement record: the object keeps only a reference number, and
 * every field read or write is a native call through it. Instances either wrap a reference Go
 * already holds or ask Go to create one, and both paths register the proxy with Seq so the Go
 * object stays reachable while the Java one lives. Equality, hashing and text output are all built
 * from the getters, so they reflect the Go data at the moment of the call.
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

/**
 * DNSMeasurement holds the results of latency measurements
 * run against a DNS resolver.
 */
public final class DNSMeasurement implements Seq.Proxy {
    static {
        // Calling into Backend forces that class to initialize before any native member of this
        // class can run.
        Backend.touch();
    }

    /**
     * The only Java-side state; it names the Go object that all native accessors act on.
     */
    private final int refnum;

    /**
     * Wraps an existing Go reference rather than creating a new Go object.
     */
    public DNSMeasurement(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Each accessor below reads or writes one field of the Go object by refnum; no value is cached
     * in Java, so two reads may differ if Go changes the field in between.
     */
    public final native String getAddrs();

    public final native void setAddrs(String v);

    public final native String getDomains();

    public final native void setDomains(String v);

    public final native String getErrors();

    public final native void setErrors(String v);

    public final native long getJitter();

    public final native void setJitter(long v);

    public final native String getMID();

    public final native void setMID(String v);

    /**
     * Max measurement
     */
    public final native long getMax();

    public final native void setMax(long v);

    /**
     * Min measurement
     */
    public final native long getMin();

    public final native void setMin(long v);

    /**
     * Median measurement (p50)
     */
    public final native long getP50();

    public final native void setP50(long v);

    /**
     * P95 measurement
     */
    public final native long getP95();

    public final native void setP95(long v);

    public final native int getSeconds();

    public final native void setSeconds(int v);

    public final native int getSuccess();

    public final native void setSuccess(int v);

    /**
     * Equal when all eleven fields match, whatever the refnum, so proxies of two distinct Go
     * objects with the same values compare equal; strings match null only to null, and the method
     * returns at the first mismatch without calling the remaining getters.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DNSMeasurement)) {
            return false;
        }
        DNSMeasurement that = (DNSMeasurement) o;
        String this_MID = this.getMID();
        String that_MID = that.getMID();
        if (this_MID == null) {
            if (that_MID != null) {
                return false;
            }
        } else if (!this_MID.equals(that_MID)) {
            return false;
        }
        if (this.getMax() != that.getMax()) {
            return false;
        }
        if (this.getMin() != that.getMin()) {
            return false;
        }
        if (this.getP50() != that.getP50()) {
            return false;
        }
        if (this.getP95() != that.getP95()) {
            return false;
        }
        if (this.getJitter() != that.getJitter()) {
            return false;
        }
        if (this.getSuccess() != that.getSuccess()) {
            return false;
        }
        if (this.getSeconds() != that.getSeconds()) {
            return false;
        }
        String this_Domains = this.getDomains();
        String that_Domains = that.getDomains();
        if (this_Domains == null) {
            if (that_Domains != null) {
                return false;
            }
        } else if (!this_Domains.equals(that_Domains)) {
            return false;
        }
        String this_Errors = this.getErrors();
        String that_Errors = that.getErrors();
        if (this_Errors == null) {
            if (that_Errors != null) {
                return false;
            }
        } else if (!this_Errors.equals(that_Errors)) {
            return false;
        }
        String this_Addrs = this.getAddrs();
        String that_Addrs = that.getAddrs();
        if (this_Addrs == null) {
            if (that_Addrs != null) {
                return false;
            }
        } else if (!this_Addrs.equals(that_Addrs)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same eleven values in the order equals checks them, keeping the two consistent;
     * primitives are boxed first, and a null string contributes 0 at its position.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{getMID(), getMax(), getMin(), getP50(), getP95(), getJitter(), getSuccess(), getSeconds(), getDomains(), getErrors(), getAddrs()});
    }

    /**
     * Lists every field as Name:value with a comma after each, nulls printed as null, so the text
     * ends like ...Addrs:null,} with a trailing comma before the brace.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DNSMeasurement{");
        b.append("MID:").append(getMID()).append(",");
        b.append("Max:").append(getMax()).append(",");
        b.append("Min:").append(getMin()).append(",");
        b.append("P50:").append(getP50()).append(",");
        b.append("P95:").append(getP95()).append(",");
        b.append("Jitter:").append(getJitter()).append(",");
        b.append("Success:").append(getSuccess()).append(",");
        b.append("Seconds:").append(getSeconds()).append(",");
        b.append("Domains:").append(getDomains()).append(",");
        b.append("Errors:").append(getErrors()).append(",");
        b.append("Addrs:").append(getAddrs()).append(",");
        return b.append("}").toString();
    }

    /**
     * Creates a new {@link DNSMeasurement}.
     */
    public DNSMeasurement() {
        // Asks Go to allocate a new record and keeps its reference, which is then registered
        // exactly as a wrapped one is.
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    private static native int __New();

    /**
     * Adds one Go-side reference for this proxy and returns refnum unchanged.
     */
    @Override
    public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
}

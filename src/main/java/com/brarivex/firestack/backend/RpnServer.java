/*
 * Wraps one Go-side server record through the gomobile Seq bridge. The class holds only refnum,
 * and each getter and setter is a native call on the Go value. equals, hashCode and toString all
 * read the same twelve fields through those getters, so their results follow the live Go state
 * rather than a Java snapshot. An instance either wraps an existing Go value through the int
 * constructor or allocates a fresh one through __New().
 */
package com.brarivex.firestack.backend;

import go.Seq;

import java.util.Arrays;

public final class RpnServer implements Seq.Proxy {
    static { Backend.touch(); }

    /**
     * No Java field backs this or any other accessor pair; each value is read and written on the
     * Go side through refnum.
     */
    public final native String getAddrs();

    public final native void setAddrs(String v);

    public final native String getAllowed();

    public final native void setAllowed(String v);

    public final native int getCount();

    public final native void setCount(int v);

    public final native boolean getExcluded();

    public final native void setExcluded(boolean v);

    public final native boolean getPremium();

    public final native void setPremium(boolean v);

    public final native String getPubPub();

    public final native void setPubPub(String v);

    public final native String getCC();

    public final native void setCC(String v);

    public final native String getCity();

    public final native void setCity(String v);

    public final native String getKey();

    public final native void setKey(String v);

    public final native int getLink();

    public final native void setLink(int v);

    public final native int getLoad();

    public final native void setLoad(int v);

    public final native String getName();

    public final native void setName(String v);

    private static native int __New();

    /**
     * Strings are compared null-safely, so both null counts as equal, and primitives with !=,
     * stopping at the first mismatch. Each check makes two native calls. The order starts with
     * Name, not with the declaration order, and hashCode and toString use this same order and
     * field set.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RpnServer)) {
            return false;
        }
        RpnServer that = (RpnServer)o;
        if (this.getName() == null) {
            if (that.getName() != null) {
                return false;
            }
        } else if (!this.getName().equals(that.getName())) {
            return false;
        }
        if (this.getAddrs() == null) {
            if (that.getAddrs() != null) {
                return false;
            }
        } else if (!this.getAddrs().equals(that.getAddrs())) {
            return false;
        }
        if (this.getAllowed() == null) {
            if (that.getAllowed() != null) {
                return false;
            }
        } else if (!this.getAllowed().equals(that.getAllowed())) {
            return false;
        }
        if (this.getPubPub() == null) {
            if (that.getPubPub() != null) {
                return false;
            }
        } else if (!this.getPubPub().equals(that.getPubPub())) {
            return false;
        }
        if (this.getCC() == null) {
            if (that.getCC() != null) {
                return false;
            }
        } else if (!this.getCC().equals(that.getCC())) {
            return false;
        }
        if (this.getCity() == null) {
            if (that.getCity() != null) {
                return false;
            }
        } else if (!this.getCity().equals(that.getCity())) {
            return false;
        }
        if (this.getKey() == null) {
            if (that.getKey() != null) {
                return false;
            }
        } else if (!this.getKey().equals(that.getKey())) {
            return false;
        }
        // From here the int and boolean fields are compared by value. A field added to the class
        // must be added here, in hashCode and in toString, or equal objects could hash
        // differently.
        if (this.getLoad() != that.getLoad()) {
            return false;
        }
        if (this.getLink() != that.getLink()) {
            return false;
        }
        if (this.getCount() != that.getCount()) {
            return false;
        }
        if (this.getPremium() != that.getPremium()) {
            return false;
        }
        if (this.getExcluded() != that.getExcluded()) {
            return false;
        }
        return true;
    }

    /**
     * Boxes the twelve values and hashes them with Arrays.hashCode: a null string counts 0, true
     * 1231 and false 1237. A setter call changes the hash, so an instance mutated while it is a
     * HashSet member or HashMap key can no longer be found.
     */
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {
            getName(),
            getAddrs(),
            getAllowed(),
            getPubPub(),
            getCC(),
            getCity(),
            getKey(),
            getLoad(),
            getLink(),
            getCount(),
            getPremium(),
            getExcluded()
        });
    }

    /**
     * Appends each field as Name:value followed by a comma, and a null string prints as "null".
     * For example, Name null and Load 3 give Name:null, and Load:3, and a comma is left before the
     * closing brace.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("RpnServer").append("{");
        b.append("Name:").append(getName()).append(",");
        b.append("Addrs:").append(getAddrs()).append(",");
        b.append("Allowed:").append(getAllowed()).append(",");
        b.append("PubPub:").append(getPubPub()).append(",");
        b.append("CC:").append(getCC()).append(",");
        b.append("City:").append(getCity()).append(",");
        b.append("Key:").append(getKey()).append(",");
        b.append("Load:").append(getLoad()).append(",");
        b.append("Link:").append(getLink()).append(",");
        b.append("Count:").append(getCount()).append(",");
        b.append("Premium:").append(getPremium()).append(",");
        b.append("Excluded:").append(getExcluded()).append(",");
        return b.append("}").toString();
    }

    /**
     * Adopts an existing Go value by its reference number and registers this wrapper with Seq so
     * that the reference is tracked.
     */
    public RpnServer(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Allocates a new Go value through __New() and tracks it the same way as the int constructor
     * does.
     */
    public RpnServer() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }

    /**
     * Adds a Go-side reference for this value and returns its number, as Seq.Proxy requires when
     * the object is handed to Go.
     */
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Handle to the Go value. It is final, so a wrapper never switches to another Go object.
     */
    private final int refnum;
}

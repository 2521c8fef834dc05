/*
 * Exposes a Go-side record of memory, garbage-collector and process values to Java as a proxy that
 * holds only a reference number. Every getter and setter is native and reads or writes the Go
 * object named by refnum, so no value is kept on the Java side and each call crosses into Go. The
 * two constructors either wrap a reference number handed over from Go or ask Go for a fresh
 * object, and both register the proxy with Seq. equals, hashCode and toString are all built from
 * the same getters, so they reflect whatever the Go object holds at the moment they are called.
 */
package com.brarivex.firestack.backend;

import go.Seq;

// GoStat summarizes backend runtime stats
public final class GoStat implements Seq.Proxy {
    /**
     * Number under which Seq knows the Go object; it is fixed at construction, so one proxy refers
     * to the same Go object for its whole life and every native accessor uses it to reach that
     * object.
     */
    private final int refnum;

    static {
        // Runs once when the class is first initialized, which Java guarantees happens before any
        // constructor or static native method of this class runs, so Backend.touch has already
        // been called by the time __New or an accessor is used.
        Backend.touch();
    }

    @Override
    public final int incRefnum() {
        // Registers one more Go-side reference for this number before returning it, so a caller
        // that hands the number to Go passes a counted reference rather than a bare integer.
        go.Seq.incGoRef(refnum, this);
        return refnum;
    }

    /**
     * Wraps an object that already exists in Go: the caller supplies its reference number and
     * nothing new is created.
     */
    public GoStat(int refnum) {
        this.refnum = refnum;
        // Registers the proxy with Seq under refnum, the same step the no-argument constructor
        // takes, so both kinds of proxy are tracked in the same way.
        go.Seq.trackGoRef(refnum, this);
    }

    public GoStat() {
        // Asks Go for a new object and keeps the number it returns; every field then starts at
        // whatever value Go gives a freshly made object.
        this.refnum = __New();
        go.Seq.trackGoRef(refnum, this);
    }

    /**
     * Native factory that is the only source of refnum for the no-argument constructor.
     */
    private static native int __New();


    // @GoType string
    public final native String getAlloc();

    // @GoType string
    public final native void setAlloc(String v);


    // @GoType string
    public final native String getTotalAlloc();

    // @GoType string
    public final native void setTotalAlloc(String v);


    // @GoType string
    public final native String getSys();

    // @GoType string
    public final native void setSys(String v);


    /**
     * Counters such as this one come back as Java long, unlike the memory sizes declared as
     * strings, so equals compares them with != and hashCode boxes them to Long.
     */
    public final native long getLookups();

    /**
     * Setters write straight into the Go object, so calling one after the proxy has been put in a
     * hash-based collection changes its hashCode and can leave it unfindable there.
     */
    public final native void setLookups(long v);


    public final native long getMallocs();

    public final native void setMallocs(long v);


    public final native long getFrees();

    public final native void setFrees(long v);


    // @GoType string
    public final native String getHeapAlloc();

    // @GoType string
    public final native void setHeapAlloc(String v);


    // @GoType string
    public final native String getHeapSys();

    // @GoType string
    public final native void setHeapSys(String v);


    // @GoType string
    public final native String getHeapIdle();

    // @GoType string
    public final native void setHeapIdle(String v);


    // @GoType string
    public final native String getHeapInuse();

    // @GoType string
    public final native void setHeapInuse(String v);


    // @GoType string
    public final native String getHeapReleased();

    // @GoType string
    public final native void setHeapReleased(String v);


    /**
     * HeapObjects is a long count while the heap sizes around it are strings, so equals compares
     * this one numerically and the others by their text.
     */
    public final native long getHeapObjects();

    public final native void setHeapObjects(long v);


    // @GoType string
    public final native String getStackInuse();

    // @GoType string
    public final native void setStackInuse(String v);


    // @GoType string
    public final native String getStackSys();

    // @GoType string
    public final native void setStackSys(String v);


    // @GoType string
    public final native String getMSpanInuse();

    // @GoType string
    public final native void setMSpanInuse(String v);


    // @GoType string
    public final native String getMSpanSys();

    // @GoType string
    public final native void setMSpanSys(String v);


    // @GoType string
    public final native String getMCacheInuse();

    // @GoType string
    public final native void setMCacheInuse(String v);


    // @GoType string
    public final native String getMCacheSys();

    // @GoType string
    public final native void setMCacheSys(String v);


    // @GoType string
    public final native String getBuckHashSys();

    // @GoType string
    public final native void setBuckHashSys(String v);


    /**
     * Boolean flags box to Boolean in hashCode, contributing 1231 for true and 1237 for false.
     */
    public final native boolean getEnableGC();

    public final native void setEnableGC(boolean v);


    public final native boolean getDebugGC();

    public final native void setDebugGC(boolean v);


    // @GoType string
    public final native String getGCSys();

    // @GoType string
    public final native void setGCSys(String v);


    // @GoType string
    public final native String getOtherSys();

    // @GoType string
    public final native void setOtherSys(String v);


    // @GoType string
    public final native String getNextGC();

    // @GoType string
    public final native void setNextGC(String v);


    // @GoType string
    public final native String getLastGC();

    // @GoType string
    public final native void setLastGC(String v);


    /**
     * PauseSecs is a long while LastGC and NextGC beside it are strings, so it is compared as a
     * number rather than as text.
     */
    public final native long getPauseSecs();

    public final native void setPauseSecs(long v);


    /**
     * NumGC and NumForcedGC are Java int rather than long; in hashCode they box to Integer, whose
     * hash is the value itself, so 7 contributes 7.
     */
    public final native int getNumGC();

    public final native void setNumGC(int v);


    public final native int getNumForcedGC();

    public final native void setNumForcedGC(int v);


    // @GoType string
    public final native String getGCCPUFraction();

    // @GoType string
    public final native void setGCCPUFraction(String v);


    /**
     * NumGoroutine, NumCgo and NumCPU are long; Long.hashCode XORs the high and low 32 bits, so a
     * small non-negative value such as 4 hashes to 4.
     */
    public final native long getNumGoroutine();

    public final native void setNumGoroutine(long v);


    public final native long getNumCgo();

    public final native void setNumCgo(long v);


    public final native long getNumCPU();

    public final native void setNumCPU(long v);


    // @GoType string
    public final native String getTrac();

    // @GoType string
    public final native void setTrac(String v);


    // @GoType string
    public final native String getPers();

    // @GoType string
    public final native void setPers(String v);


    // @GoType string
    public final native String getArgs();

    // @GoType string
    public final native void setArgs(String v);


    // @GoType string
    public final native String getEnv();

    // @GoType string
    public final native void setEnv(String v);



    /**
     * Compares field by field through the getters, reading each value from both Go objects, and
     * returns false at the first mismatch, so the number of native calls depends on how early the
     * two objects differ.
     */
    @Override
    public boolean equals(Object o) {
        // A null or non-GoStat argument is unequal; comparing a proxy with itself takes no
        // shortcut and still walks every field.
        if (o == null || !(o instanceof GoStat)) {
            return false;
        }
        GoStat that = (GoStat)o;
        // String fields are compared null-safely: two nulls count as equal, a null against a
        // non-null differs, and otherwise String.equals decides, so two spellings of the same
        // quantity are unequal.
        String thisAlloc = this.getAlloc();
        String thatAlloc = that.getAlloc();
        if (thisAlloc == null) {
            if (thatAlloc != null)
                return false;
        } else if (!thisAlloc.equals(thatAlloc))
            return false;
        // Each getter call is a fresh read from Go, so this and the later pairs see the value
        // current at the moment they run, not a snapshot taken at the start of equals.
        String thisTotalAlloc = this.getTotalAlloc();
        String thatTotalAlloc = that.getTotalAlloc();
        if (thisTotalAlloc == null) {
            if (thatTotalAlloc != null)
                return false;
        } else if (!thisTotalAlloc.equals(thatTotalAlloc))
            return false;
        String thisSys = this.getSys();
        String thatSys = that.getSys();
        if (thisSys == null) {
            if (thatSys != null)
                return false;
        } else if (!thisSys.equals(thatSys))
            return false;
        // Primitive fields are compared with != directly, with no boxing and no null case to
        // handle.
        if (this.getLookups() != that.getLookups()) {
            return false;
        }
        if (this.getMallocs() != that.getMallocs()) {
            return false;
        }
        if (this.getFrees() != that.getFrees()) {
            return false;
        }
        String thisHeapAlloc = this.getHeapAlloc();
        String thatHeapAlloc = that.getHeapAlloc();
        if (thisHeapAlloc == null) {
            if (thatHeapAlloc != null)
                return false;
        } else if (!thisHeapAlloc.equals(thatHeapAlloc))
            return false;
        String thisHeapSys = this.getHeapSys();
        String thatHeapSys = that.getHeapSys();
        if (thisHeapSys == null) {
            if (thatHeapSys != null)
                return false;
        } else if (!thisHeapSys.equals(thatHeapSys))
            return false;
        String thisHeapIdle = this.getHeapIdle();
        String thatHeapIdle = that.getHeapIdle();
        if (thisHeapIdle == null) {
            if (thatHeapIdle != null)
                return false;
        } else if (!thisHeapIdle.equals(thatHeapIdle))
            return false;
        String thisHeapInuse = this.getHeapInuse();
        String thatHeapInuse = that.getHeapInuse();
        if (thisHeapInuse == null) {
            if (thatHeapInuse != null)
                return false;
        } else if (!thisHeapInuse.equals(thatHeapInuse))
            return false;
        String thisHeapReleased = this.getHeapReleased();
        String thatHeapReleased = that.getHeapReleased();
        if (thisHeapReleased == null) {
            if (thatHeapReleased != null)
                return false;
        } else if (!thisHeapReleased.equals(thatHeapReleased))
            return false;
        if (this.getHeapObjects() != that.getHeapObjects()) {
            return false;
        }
        String thisStackInuse = this.getStackInuse();
        String thatStackInuse = that.getStackInuse();
        if (thisStackInuse == null) {
            if (thatStackInuse != null)
                return false;
        } else if (!thisStackInuse.equals(thatStackInuse))
            return false;
        String thisStackSys = this.getStackSys();
        String thatStackSys = that.getStackSys();
        if (thisStackSys == null) {
            if (thatStackSys != null)
                return false;
        } else if (!thisStackSys.equals(thatStackSys))
            return false;
        String thisMSpanInuse = this.getMSpanInuse();
        String thatMSpanInuse = that.getMSpanInuse();
        if (thisMSpanInuse == null) {
            if (thatMSpanInuse != null)
                return false;
        } else if (!thisMSpanInuse.equals(thatMSpanInuse))
            return false;
        String thisMSpanSys = this.getMSpanSys();
        String thatMSpanSys = that.getMSpanSys();
        if (thisMSpanSys == null) {
            if (thatMSpanSys != null)
                return false;
        } else if (!thisMSpanSys.equals(thatMSpanSys))
            return false;
        String thisMCacheInuse = this.getMCacheInuse();
        String thatMCacheInuse = that.getMCacheInuse();
        if (thisMCacheInuse == null) {
            if (thatMCacheInuse != null)
                return false;
        } else if (!thisMCacheInuse.equals(thatMCacheInuse))
            return false;
        String thisMCacheSys = this.getMCacheSys();
        String thatMCacheSys = that.getMCacheSys();
        if (thisMCacheSys == null) {
            if (thatMCacheSys != null)
                return false;
        } else if (!thisMCacheSys.equals(thatMCacheSys))
            return false;
        String thisBuckHashSys = this.getBuckHashSys();
        String thatBuckHashSys = that.getBuckHashSys();
        if (thisBuckHashSys == null) {
            if (thatBuckHashSys != null)
                return false;
        } else if (!thisBuckHashSys.equals(thatBuckHashSys))
            return false;
        // Flags are compared as plain booleans; a true against a false ends the comparison here.
        if (this.getEnableGC() != that.getEnableGC()) {
            return false;
        }
        if (this.getDebugGC() != that.getDebugGC()) {
            return false;
        }
        String thisGCSys = this.getGCSys();
        String thatGCSys = that.getGCSys();
        if (thisGCSys == null) {
            if (thatGCSys != null)
                return false;
        } else if (!thisGCSys.equals(thatGCSys))
            return false;
        String thisOtherSys = this.getOtherSys();
        String thatOtherSys = that.getOtherSys();
        if (thisOtherSys == null) {
            if (thatOtherSys != null)
                return false;
        } else if (!thisOtherSys.equals(thatOtherSys))
            return false;
        String thisNextGC = this.getNextGC();
        String thatNextGC = that.getNextGC();
        if (thisNextGC == null) {
            if (thatNextGC != null)
                return false;
        } else if (!thisNextGC.equals(thatNextGC))
            return false;
        String thisLastGC = this.getLastGC();
        String thatLastGC = that.getLastGC();
        if (thisLastGC == null) {
            if (thatLastGC != null)
                return false;
        } else if (!thisLastGC.equals(thatLastGC))
            return false;
        // The int and long fields from here on follow the same direct comparison, interleaved with
        // null-safe string checks in declaration order.
        if (this.getPauseSecs() != that.getPauseSecs()) {
            return false;
        }
        if (this.getNumGC() != that.getNumGC()) {
            return false;
        }
        if (this.getNumForcedGC() != that.getNumForcedGC()) {
            return false;
        }
        String thisGCCPUFraction = this.getGCCPUFraction();
        String thatGCCPUFraction = that.getGCCPUFraction();
        if (thisGCCPUFraction == null) {
            if (thatGCCPUFraction != null)
                return false;
        } else if (!thisGCCPUFraction.equals(thatGCCPUFraction))
            return false;
        if (this.getNumGoroutine() != that.getNumGoroutine()) {
            return false;
        }
        if (this.getNumCgo() != that.getNumCgo()) {
            return false;
        }
        if (this.getNumCPU() != that.getNumCPU()) {
            return false;
        }
        // The last four fields are strings checked the same null-safe way; falling through all of
        // them means every field matched.
        String thisTrac = this.getTrac();
        String thatTrac = that.getTrac();
        if (thisTrac == null) {
            if (thatTrac != null)
                return false;
        } else if (!thisTrac.equals(thatTrac))
            return false;
        String thisPers = this.getPers();
        String thatPers = that.getPers();
        if (thisPers == null) {
            if (thatPers != null)
                return false;
        } else if (!thisPers.equals(thatPers))
            return false;
        String thisArgs = this.getArgs();
        String thatArgs = that.getArgs();
        if (thisArgs == null) {
            if (thatArgs != null)
                return false;
        } else if (!thisArgs.equals(thatArgs))
            return false;
        String thisEnv = this.getEnv();
        String thatEnv = that.getEnv();
        if (thisEnv == null) {
            if (thatEnv != null)
                return false;
        } else if (!thisEnv.equals(thatEnv))
            return false;
        // Reached only when every field compared equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Boxes the fields in the same order equals checks them and lets Arrays.hashCode combine
        // them, starting from 1 and taking 31 times the running result plus each element's hash,
        // with null counting as 0; for a two-element array {null, 5L} that gives 31*(31*1+0)+5 =
        // 966. Using exactly the fields equals compares keeps equal objects at equal hashes.
        return java.util.Arrays.hashCode(new Object[] {getAlloc(), getTotalAlloc(), getSys(), getLookups(), getMallocs(), getFrees(), getHeapAlloc(), getHeapSys(), getHeapIdle(), getHeapInuse(), getHeapReleased(), getHeapObjects(), getStackInuse(), getStackSys(), getMSpanInuse(), getMSpanSys(), getMCacheInuse(), getMCacheSys(), getBuckHashSys(), getEnableGC(), getDebugGC(), getGCSys(), getOtherSys(), getNextGC(), getLastGC(), getPauseSecs(), getNumGC(), getNumForcedGC(), getGCCPUFraction(), getNumGoroutine(), getNumCgo(), getNumCPU(), getTrac(), getPers(), getArgs(), getEnv()});
    }

    @Override
    public String toString() {
        // Appends each Name:value pair in declaration order, each followed by a comma, so the text
        // ends with ",}"; a null string field prints as null because StringBuilder.append writes
        // that for a null String.
        StringBuilder b = new StringBuilder();
        b.append("GoStat").append("{");
        b.append("Alloc:").append(getAlloc()).append(",");
        b.append("TotalAlloc:").append(getTotalAlloc()).append(",");
        b.append("Sys:").append(getSys()).append(",");
        b.append("Lookups:").append(getLookups()).append(",");
        b.append("Mallocs:").append(getMallocs()).append(",");
        b.append("Frees:").append(getFrees()).append(",");
        b.append("HeapAlloc:").append(getHeapAlloc()).append(",");
        b.append("HeapSys:").append(getHeapSys()).append(",");
        b.append("HeapIdle:").append(getHeapIdle()).append(",");
        b.append("HeapInuse:").append(getHeapInuse()).append(",");
        b.append("HeapReleased:").append(getHeapReleased()).append(",");
        b.append("HeapObjects:").append(getHeapObjects()).append(",");
        b.append("StackInuse:").append(getStackInuse()).append(",");
        b.append("StackSys:").append(getStackSys()).append(",");
        b.append("MSpanInuse:").append(getMSpanInuse()).append(",");
        b.append("MSpanSys:").append(getMSpanSys()).append(",");
        b.append("MCacheInuse:").append(getMCacheInuse()).append(",");
        b.append("MCacheSys:").append(getMCacheSys()).append(",");
        b.append("BuckHashSys:").append(getBuckHashSys()).append(",");
        b.append("EnableGC:").append(getEnableGC()).append(",");
        b.append("DebugGC:").append(getDebugGC()).append(",");
        b.append("GCSys:").append(getGCSys()).append(",");
        b.append("OtherSys:").append(getOtherSys()).append(",");
        b.append("NextGC:").append(getNextGC()).append(",");
        b.append("LastGC:").append(getLastGC()).append(",");
        b.append("PauseSecs:").append(getPauseSecs()).append(",");
        b.append("NumGC:").append(getNumGC()).append(",");
        b.append("NumForcedGC:").append(getNumForcedGC()).append(",");
        b.append("GCCPUFraction:").append(getGCCPUFraction()).append(",");
        b.append("NumGoroutine:").append(getNumGoroutine()).append(",");
        b.append("NumCgo:").append(getNumCgo()).append(",");
        b.append("NumCPU:").append(getNumCPU()).append(",");
        b.append("Trac:").append(getTrac()).append(",");
        b.append("Pers:").append(getPers()).append(",");
        b.append("Args:").append(getArgs()).append(",");
        b.append("Env:").append(getEnv()).append(",");
        // The closing brace is added after the last comma without trimming it, e.g.
        // GoStat{Alloc:...,Env:...,}.
        return b.append("}").toString();
    }

}

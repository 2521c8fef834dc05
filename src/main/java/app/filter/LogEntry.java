/*
 * Immutable record of one log row: a time, a host, a blocked flag, two ids and an optional package
 * name. equals, hashCode and toString all work over all six fields.
 */
package app.filter;

import java.util.Objects;

public final class LogEntry {
    public final long timeMillis;
    public final String host;
    public final boolean blocked;
    public final String groupId;
    public final String filterId;
    public final String pkg;

    public LogEntry(long timeMillis, String host, boolean blocked, String groupId, String filterId, String pkg) {
        this.timeMillis = timeMillis;
        this.host = host;
        this.blocked = blocked;
        this.groupId = groupId;
        this.filterId = filterId;
        this.pkg = pkg;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LogEntry)) {
            return false;
        }
        LogEntry logEntry = (LogEntry) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this.timeMillis != logEntry.timeMillis) {
            return false;
        }
        if (!Objects.equals(this.host, logEntry.host)) {
            return false;
        }
        if (this.blocked != logEntry.blocked) {
            return false;
        }
        if (!Objects.equals(this.groupId, logEntry.groupId)) {
            return false;
        }
        if (!Objects.equals(this.filterId, logEntry.filterId)) {
            return false;
        }
        if (!Objects.equals(this.pkg, logEntry.pkg)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long time = this.timeMillis;
        // Folds the 64-bit time into 32 bits by XORing its halves, as Long.hashCode does, then
        // mixes in each further field with multiplier 31.
        int hostHash = (((int) (time ^ (time >>> 32))) * 31 + this.host.hashCode()) * 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int blockedHash = 1237;
        if (this.blocked) {
            blockedHash = 1231;
        }
        // host, groupId and filterId are dereferenced directly, so hashCode needs them non-null;
        // only pkg may be null, and then it adds 0.
        int idsHash = (((hostHash + blockedHash) * 31 + this.groupId.hashCode()) * 31 + this.filterId.hashCode()) * 31;
        String pkg = this.pkg;
        return idsHash + (pkg == null ? 0 : pkg.hashCode());
    }

    @Override
    public final String toString() {
        return "LogEntry(timeMillis=" + this.timeMillis + ", host=" + this.host + ", blocked=" + this.blocked + ", groupId=" + this.groupId + ", filterId=" + this.filterId + ", pkg=" + this.pkg + ")";
    }
}

/*
 * Immutable key for one traffic counter bucket, compared and hashed field by field so equal
 * buckets merge in a HashMap.
 */
package app.filter;

public final class TrafficKey {

    public final String packageName;
    public final int networkType;
    public final long day;
    public final int hour;
    public final int type;

    public TrafficKey(String packageName, int networkType, long day, int hour, int type) {
        this.packageName = packageName;
        this.networkType = networkType;
        this.day = day;
        this.hour = hour;
        this.type = type;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrafficKey)) {
            return false;
        }
        TrafficKey other = (TrafficKey) obj;
        // packageName must be non-null, since equals and hashCode call methods on it.
        return this.packageName.equals(other.packageName) && this.networkType == other.networkType && this.day == other.day && this.hour == other.hour && this.type == other.type;
    }

    @Override
    public final int hashCode() {
        int hc = this.packageName.hashCode();
        int result = hc * 31 + this.networkType;
        result = result * 31;
        // Folds the 64-bit day into an int by XOR of its high and low halves, as Long.hashCode
        // does.
        result += (int) (this.day ^ (this.day >>> 32));
        result = result * 31 + this.hour;
        result = result * 31 + this.type;
        return result;
    }

    @Override
    public final String toString() {
        return "Key(pkg=" + this.packageName + ", net=" + this.networkType + ", day=" + this.day + ", hour=" + this.hour + ", type=" + this.type + ')';
    }
}

/*
 * Value object pairing a string key with a nullable Long. equals compares both fields through
 * g_2.a, and hashCode multiplies the key's hash by 31 and adds the value's hash, or 0 for null.
 */
package app.work;

import y4.g_2;

public final class Preference {
    public final Long value;
    public final String key;


    /**
     * The first argument becomes key.
     */
    public Preference(String workSpecId, final Long l) {
        this.key = workSpecId;
        this.value = l;
    }

    @Override
    public final boolean equals(Object other) {

        if (this == other) { return true; }
        if (!(other instanceof Preference)) { return false; }

        Preference that = (Preference) other;
        if (!g_2.a(this.key, that.key)) {
            return false;
        }

        if (!g_2.a(this.value, that.value)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Example: a key hash of 7 with a null value gives 7 * 31 + 0 = 217.
        return (this.key.hashCode()) * 31
                + ((this.value == null) ? 0 : this.value.hashCode());
    }

    @Override
    public final String toString() {
        return "Preference(key=" + this.key + ", value=" + this.value + ')';
    }



}

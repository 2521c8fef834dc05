/*
 * Value type pairing a URI with a descendants flag; equality and hashing use both fields, so equal
 * pairs match as keys in hash-based collections.
 */
package app.license

import android.net.Uri

class UriTrigger(val uri: Uri, val triggerForDescendants: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as UriTrigger?

        if (uri != that!!.uri) {
            return false
        }
        return triggerForDescendants == that.triggerForDescendants
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = 31 * result + if (triggerForDescendants) 1231 else 1237
        return result
    }
}

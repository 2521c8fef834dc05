/*
 * Groups shared helpers behind one abstract class: subclasses supply flag setters, item filtering
 * and text-input hooks, while the companion holds static utilities. The companion parses update
 * metadata JSON, validates and canonicalises IP literals and host names, chooses up to two
 * resolver addresses, converts work-scheduling enums to and from ints, serialises content URI
 * triggers, and validates HTTP header names and values. Address handling forms a chain: decodeIpv6
 * feeds normalizeHost, and isValidIpv4 feeds parseAddressList, which feeds selectServers. The
 * mutable companion fields cache reflective lookups of platform internals, each paired with a
 * looked-up flag so a failed lookup is not retried. The file-level suppression lets this code
 * reach Kotlin's internal Result.Failure and createFailure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Trace
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Log
import android.util.LongSparseArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.work.Constraints.ContentUriTrigger
import androidx.work.NetworkType
import app.dns.status.GroupFilter
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import okhttp3.Headers
import okhttp3.internal.format
import okhttp3.internal.isSensitiveHeader
import okhttp3.internal.parseHexDigit
import okio.Buffer
import okio.Sink
import okio.Source
import okio.sink
import okio.source
import org.json.JSONObject
import update.HttpResponseHolder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Reader
import java.io.StringWriter
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.net.URI
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale

/**
 * Instances expose abstract hooks that subclasses must implement, plus an optional flag-change
 * callback; all helper logic lives in the companion and needs no instance.
 */
abstract class AppUtils {

    /**
     * Default body does nothing, so subclasses override it only when they must react to the flag.
     */
    open fun onFlagChanged(flag: Boolean) {}

    abstract fun setHintFlag(available: Boolean)

    abstract fun setCompatFlag(available: Boolean)

    abstract fun setEnabledFlag(enabled: Boolean)

    abstract fun filterItems(items: List<*>, text: String): List<*>

    abstract fun applyInputFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun applyTransformation(method: TransformationMethod): TransformationMethod

    companion object {

        @JvmField
        var themedCacheEntriesField: Field? = null

        @JvmField
        var reflectionChecked: Boolean = false

        /**
         * Set at most once by flushThemedResources. It stays null if Class.forName failed, and
         * cacheClassLookedUp keeps that failure from being retried.
         */
        @JvmField
        var themedResourceCacheClass: Class<*>? = null

        /**
         * Set to true after the first lookup attempt whether or not it succeeded.
         */
        @JvmField
        var cacheClassLookedUp: Boolean = false

        /**
         * Reflective handle to the cache's unthemed-entries field, made accessible once. It stays
         * null if the field is absent, and unthemedFieldLookedUp stops further attempts.
         */
        @JvmField
        var unthemedEntriesField: Field? = null

        @JvmField
        var unthemedFieldLookedUp: Boolean = false

        @JvmField
        var entriesField: Field? = null

        @JvmField
        var entriesFieldLookedUp: Boolean = false

        /**
         * Holds the reflected TRACE_TAG_APP value. It stays 0 until isTraceEnabled takes its
         * reflective path, and it is filled together with isTagEnabledMethod.
         */
        @JvmField
        var traceTagApp: Long = 0

        /**
         * Non-null only after isTraceEnabled has resolved the hidden method. While it is null,
         * isTraceEnabled tries the public Trace API first.
         */
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmStatic
        fun parseUpdateInfo(json: String): HttpResponseHolder? {
            val result: Any = try {
                val release = JSONObject(json)
                val url = release.getString("url")
                val sha256 = release.getString("sha256")
                // The hash is lowercased before validation and stored in that form, so uppercase
                // hex in the JSON is accepted and normalised.
                val lower = sha256.lowercase()
                // Returns null straight from inside the try when the URL is outside the expected
                // update prefix or the hash fails isValidSha256.
                if (!url.startsWith("https://updates.example/") || !HttpResponseHolder.isValidSha256(lower)) {
                    return null
                }
                // Reads "version" first and falls back to "versionName" only when "version" is
                // absent.
                val versionName = release.optString("version", release.optString("versionName"))
                val versionCode = release.getInt("versionCode")
                // Optional fields default to -1 for size and 0 for min_supported when missing.
                val size = release.optLong("size", -1)
                val minSupported = release.optInt("min_supported", 0)
                HttpResponseHolder(versionName, versionCode, url, lower, size, minSupported)
            } catch (e: Throwable) {
                toFailure(e)
            }
            // result is either the built holder or the failure wrapper from toFailure, so the cast
            // is reached only on success.
            return if (result is Result.Failure) null else result as HttpResponseHolder
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readFully(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        @JvmStatic
        fun clearRange(array: Array<Any?>, from: Int, to: Int) {
            for (i in from until to) {
                array[i] = null
            }
        }

        @JvmStatic
        fun resolveThemeAttribute(context: Context, attributeResId: Int): TypedValue? {
            var resolved = false
            return TypedValue().apply {
                resolved = context.theme.resolveAttribute(attributeResId, this, true)
            }.takeIf { resolved }
        }

        @JvmStatic
        fun getThemeBoolean(context: Context, attributeResId: Int, default: Boolean): Boolean =
            resolveThemeAttribute(context, attributeResId)?.let {
                if (it.type == TypedValue.TYPE_INT_BOOLEAN) it.data != 0 else default
            } ?: default

        @JvmStatic
        fun requireThemeAttribute(context: Context, attributeResId: Int, caller: String): TypedValue {
            val attr = resolveThemeAttribute(context, attributeResId)
            if (attr != null) return attr

            val errorMessage = String.format(
                "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                caller,
                context.resources.getResourceName(attributeResId),
            )
            throw IllegalArgumentException(errorMessage)
        }

        /**
         * Splits a comma or newline separated list of IP literals. Returns the distinct entries,
         * or null if the list is empty or contains an entry that is not a valid address.
         */
        @JvmStatic
        fun parseAddressList(input: String?): List<String>? {
            // A null input is treated as empty. Entries are split on commas and newlines, trimmed,
            // and blank pieces dropped, so ",\n," yields no entries and the method returns null.
            val entries = (input ?: "").split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }
            if (entries.isEmpty()) return null
            for (entry in entries) {
                // Entries that pass the IPv4 check are accepted whole. Everything else must pass
                // the IPv6 checks below, or the entire list is rejected.
                if (isValidIpv4(entry)) continue
                // An IPv6 literal needs at least one colon and at most seven, because eight groups
                // need seven separators.
                if (!entry.contains(':') || entry.count { it == ':' } > 7) return null
                // More than one "::" would make the compressed span ambiguous.
                if (entry.split("::").size > 2) return null
                var groups = entry.split(*CharArray(0))
                // A last group containing a dot is an embedded IPv4 suffix. It is validated
                // separately and removed before the hex-group checks.
                val ipv4Tail = groups.last().takeIf { it.contains('.') }
                if (ipv4Tail != null && !isValidIpv4(ipv4Tail)) return null
                if (ipv4Tail != null) groups = groups.dropLast(1)
                for (group in groups) {
                    // Every remaining group must be at most four hex digits in either case. Empty
                    // groups from "::" pass here and are discounted in the count below.
                    if (group.length > 4) return null
                    for (c in group) {
                        if (c !in '0'..'9' && c.lowercaseChar() !in 'a'..'f') return null
                    }
                }
                // An embedded IPv4 suffix takes the place of two hex groups
                val groupCount = groups.count { it.isNotEmpty() } + (if (ipv4Tail != null) 2 else 0)
                // "::" stands for at least one zero group, so at most seven explicit groups are
                // allowed with it and exactly eight without it. For example, three hex groups plus
                // an IPv4 suffix count as 3 + 2 = 5, which is valid only with "::".
                val valid = if (entry.contains("::")) groupCount <= 7 else groupCount == 8
                if (!valid) return null
            }
            // LinkedHashSet removes duplicates while keeping first-occurrence order. Duplicates
            // are compared as raw strings, so the same address written in different letter case
            // stays twice.
            return LinkedHashSet(entries).toList()
        }

        @JvmStatic
        fun serializeTriggers(triggers: Set<ContentUriTrigger>): ByteArray {
            if (triggers.isEmpty()) return ByteArray(0)

            val out = ByteArrayOutputStream()
            ObjectOutputStream(out).use {
                it.writeInt(triggers.size)

                for (trigger in triggers) {
                    it.writeUTF(trigger.uri.toString())
                    it.writeBoolean(trigger.isTriggeredForDescendants)
                }
            }
            out.close()
            return out.toByteArray()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createSink(socket: Socket): Sink {
            // Wraps the socket's output stream in an okio Sink; the IOException comes from
            // obtaining that stream.
            return socket.sink()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createSource(socket: Socket): Source {
            return socket.source()
        }

        @JvmStatic
        fun stateToInt(state: Int): Int {
            return when (state - 1) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun throwIfFailed(value: Any?) {
            if (value is Result.Failure) throw value.exception
        }

        @JvmStatic
        fun normalizeHost(host: String): String? {
            // Colons indicate an IPv6 literal, optionally wrapped in brackets.
            if (host.contains(":")) {
                // Surrounding brackets are stripped only when both are present. A lone bracket is
                // passed on to decodeIpv6, which rejects it.
                val inetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
                    decodeIpv6(host, 1, host.length - 1)
                } else {
                    decodeIpv6(host, 0, host.length)
                }) ?: return null

                val address = inetAddress.address

                if (address.size == 16) {
                    // Find the longest run of zero groups to collapse into "::"
                    var longestRunOffset = -1
                    var longestRunLength = 0

                    var i = 0
                    while (i < address.size) {
                        val currentRunOffset = i
                        // i advances two bytes at a time from an even start, so address[i + 1]
                        // stays within the 16 bytes.
                        while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                            i += 2
                        }
                        val currentRunLength = i - currentRunOffset

                        if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                            longestRunOffset = currentRunOffset
                            longestRunLength = currentRunLength
                        }
                        // Skips the non-zero group that ended the run, or moves past the end.
                        i += 2
                    }

                    val result = Buffer()
                    var offset = 0
                    while (offset < address.size) {
                        // On reaching the chosen run, one separator is written and the whole run
                        // is skipped. The following group then adds its own separator, producing
                        // "::". For groups 1,0,0,0,0,0,0,1 this gives "1::1".
                        if (offset == longestRunOffset) {
                            result.writeByte(58)
                            offset += longestRunLength
                            // When the run reaches the end, no group follows to supply the second
                            // separator, so it is written here. Groups 1 then seven zeros give
                            // "1::".
                            if (offset == 16) {
                                result.writeByte(58)
                            }
                            continue
                        }

                        if (offset > 0) {
                            result.writeByte(58)
                        }

                        val group = (address[offset].toInt() and 0xff) shl 8 or (address[offset + 1].toInt() and 0xff)
                        // Each group is written as unsigned hex without leading zeros, for example
                        // 0x00ab becomes "ab".
                        result.writeHexadecimalUnsignedLong(group.toLong())
                        offset += 2
                    }
                    return result.readString(result.size, Charsets.UTF_8)
                }
                // decodeIpv6 always builds 16 bytes, but getByAddress returns a 4-byte address for
                // IPv4-mapped input. Such hosts come back in dotted IPv4 form via hostAddress.
                if (address.size != 4) {
                    throw AssertionError("Invalid IPv6 address: '$host'")
                }
                return inetAddress.hostAddress
            }

            try {
                // IDN.toASCII converts Unicode labels to their ASCII-compatible form. Lowercasing
                // with Locale.US avoids locale-specific case mappings. Invalid labels throw
                // IllegalArgumentException, which maps to null.
                val result = IDN.toASCII(host).lowercase(Locale.US)
                if (result.isEmpty()) return null
                for (c in result) {
                    // Rejects control characters and anything outside 7-bit ASCII in the converted
                    // name.
                    if (c.code <= 31 || c.code >= 127 || "".indexOf(c) != -1) {
                        return null
                    }
                }
                return result
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        @JvmStatic
        fun selectServers(systemServers: List<InetAddress>, addressList: String?): List<InetAddress> {
            // A valid user-supplied list wins outright: only its first two entries are used. They
            // are IP literals, so getByName parses them without a name lookup.
            val parsed = parseAddressList(addressList)
            if (parsed != null) {
                return parsed.take(2).map { address -> InetAddress.getByName(address) }
            }
            val excluded = InetAddress.getByName("")
            // Otherwise system servers are filtered, excluding wildcard (any-local) addresses,
            // de-duplicated in order, and capped at two.
            val candidates = systemServers.filter { it != excluded && !it.isAnyLocalAddress }
            val selected = LinkedHashSet(candidates).toList().take(2)
            // If nothing survives filtering, a single built-in fallback address is returned, so
            // the result is never empty.
            return if (selected.isEmpty()) listOf(InetAddress.getByName("1.1.1.1")) else selected
        }

        @JvmStatic
        fun arrayToString(array: Array<Any?>, offset: Int, length: Int, collection: Collection<*>): String {
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    builder.append(", ")
                }
                val element = array[offset + i]
                if (element === collection) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(element)
                }
            }
            return builder.append("]").toString()
        }

        @JvmStatic
        suspend fun awaitClose(channel: ProducerScope<*>, block: () -> Unit) {
            // The producer coroutine's Job is the ProducerScope itself, so this check ensures the
            // call comes from inside that producer's block.
            check(coroutineContext[Job] === channel) { "awaitClose() can only be invoked from the producer context" }
            try {
                // Suspends until the channel is closed. If the coroutine is cancelled first,
                // suspendCancellableCoroutine throws CancellationException instead.
                suspendCancellableCoroutine<Unit> { cont ->
                    channel.invokeOnClose { cont.resume(Unit) }
                }
            } finally {
                // block runs in finally, so cleanup happens both on normal close and on
                // cancellation.
                block()
            }
        }

        @JvmStatic
        fun deserializeTriggers(bytes: ByteArray): LinkedHashSet<ContentUriTrigger> {
            val triggers = LinkedHashSet<ContentUriTrigger>()
            if (bytes.isEmpty()) return triggers

            val inputStream = ByteArrayInputStream(bytes)

            try {
                ObjectInputStream(inputStream).use {
                    val count = it.readInt()

                    for (i in 0 until count) {
                        val uri = Uri.parse(it.readUTF())
                        val triggerForDescendants = it.readBoolean()
                        triggers.add(ContentUriTrigger(uri, triggerForDescendants))
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            inputStream.close()
            return triggers
        }

        @JvmStatic
        fun checkHeaderName(name: String) {
            if (name.isEmpty()) {
                throw IllegalArgumentException("name is empty")
            }
            for (i in name.indices) {
                val c = name[i]
                if (c < '!' || c >= '\u007f') {
                    // The message reports the offending char code in hex and its index within the
                    // name.
                    val exceptionMessage = format("Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                    throw IllegalArgumentException(exceptionMessage.toString())
                }
            }
        }

        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in value.indices) {
                val c = value[i]
                if (c != '\t' && (c < ' ' || c >= '\u007f')) {
                    // For headers okhttp treats as sensitive, the value is left out of the message
                    // so it does not reach logs.
                    val exceptionMessage = format("Unexpected char %#04x at %d in %s value", c.code, i, name) +
                        (if (isSensitiveHeader(name)) "" else ": $value")
                    throw IllegalArgumentException(exceptionMessage)
                }
            }
        }

        @JvmStatic
        fun toFailure(exception: Throwable): Any = createFailure(exception)

        @JvmStatic
        fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            var compress = -1
            var groupOffset = -1
            var i = pos

            while (i < limit) {
                // 16 bytes already written means a ninth group has started, which is invalid.
                if (b == 16) return null

                val next = i + 2
                if (next <= limit && input.startsWith("::", i)) {
                    // Compression marker; only one is allowed
                    if (compress != -1) return null
                    // b moves past one zero group before compress is recorded, so "::" always
                    // stands for at least one group.
                    b += 2
                    compress = b
                    // "::" at the very end of the input leaves nothing more to parse.
                    if (next == limit) break
                    groupOffset = next
                } else {
                    // After the first group, the next char must be ':' before another group, or
                    // '.' to start an IPv4 suffix. Anything else is invalid.
                    if (b != 0) {
                        if (input.startsWith(":", i)) {
                            i++
                        } else if (input.startsWith(".", i)) {
                            // Dotted IPv4 suffix replacing the last group
                            var addressOffset = b - 2
                            val start = addressOffset
                            while (groupOffset < limit) {
                                if (addressOffset == 16) return null
                                if (addressOffset != start) {
                                    if (input[groupOffset] != '.') return null
                                    groupOffset++
                                }
                                var value = 0
                                var index = groupOffset
                                while (index < limit) {
                                    val c = input[index]
                                    if (c < '0' || c > '9') break
                                    // Reject leading zeros
                                    if (value == 0 && groupOffset != index) return null
                                    value = value * 10 + c.code - '0'.code
                                    if (value > 255) return null
                                    index++
                                }
                                // An empty octet, as in "1..2", fails here.
                                if (index - groupOffset == 0) return null
                                address[addressOffset] = value.toByte()
                                addressOffset++
                                groupOffset = index
                            }
                            // Exactly four octets must have been written, filling the two groups
                            // from b - 2 to b + 2.
                            if (addressOffset != b + 2) return null
                            b += 2
                            break
                        } else {
                            return null
                        }
                    }
                    groupOffset = i
                }

                // Reads hex digits up to the first non-hex char. A group that is empty or longer
                // than four digits is rejected.
                var value = 0
                i = groupOffset
                while (i < limit) {
                    val hexDigit = input[i].parseHexDigit()
                    if (hexDigit == -1) break
                    value = (value shl 4) + hexDigit
                    i++
                }
                val groupLength = i - groupOffset
                if (groupLength == 0 || groupLength > 4) return null

                // Each group is stored big-endian as two bytes.
                address[b++] = (value ushr 8 and 0xff).toByte()
                address[b++] = (value and 0xff).toByte()
            }

            // Fewer than 16 bytes is valid only with "::". The bytes written after compress move
            // to the end and the gap is zero-filled. For "1::2", b=6 and compress=4: bytes 4..5
            // move to 14..15, and 4..13 are zeroed.
            if (b != 16) {
                if (compress == -1) return null
                val count = b - compress
                System.arraycopy(address, compress, address, 16 - count, count)
                Arrays.fill(address, compress, 16 - b + compress, 0.toByte())
            }
            // getByAddress takes raw bytes and does not perform a name lookup.
            return InetAddress.getByAddress(address)
        }

        /** Compares [current] with [s], also accepting [current] when it is [s] wrapped in parentheses. */
        @JvmStatic
        fun matchesUnquoted(current: String, s: String?): Boolean {
            if (current == s) return true
            // Only an exact match can succeed for an empty string.
            if (current.isEmpty()) return false
            var depth = 0
            for (index in current.indices) {
                val char = current[index]
                // The first char must be '(' for the outer-parentheses case to apply.
                if (index == 0 && char != '(') return false
                if (char == '(') {
                    depth++
                } else if (char == ')') {
                    // Depth reaching zero before the last char means the first '(' closes early,
                    // as in "(a)(b)", so the string is not wrapped as a whole.
                    depth--
                    if (depth == 0 && index != current.length - 1) return false
                }
            }
            // Only one balanced outer pair is stripped and the inside trimmed, so "( x )" matches
            // "x" but "((x))" is compared as "(x)". Unbalanced input returns false.
            if (depth == 0) {
                return current.substring(1, current.length - 1).trim() == s
            }
            return false
        }

        @JvmStatic
        fun normalizeServerUrl(url: String?): String? {
            // A null or blank URL maps to null.
            val candidate = (url ?: "").trim()
            if (candidate.isEmpty()) return null
            for (c in candidate) {
                // Any internal whitespace or comma rejects the candidate.
                if (c.isWhitespace() || c == ',') return null
            }
            if (candidate.startsWith("")) {
                if (candidate.length <= 7) return null
                return candidate
            }
            if (!candidate.startsWith("https://") && !candidate.startsWith("tls://")) return null
            val hasHost = try {
                val host = URI(candidate).host
                !(host == null || host.isEmpty())
            } catch (e: Throwable) {
                false
            }
            return if (hasHost) candidate else null
        }

        @JvmStatic
        fun findDescendantView(view: View?, id: Int): View? {
            if (view is ViewGroup) {
                val count = view.childCount
                for (i in 0 until count) {
                    val child = view.getChildAt(i)
                    val found = child.findViewById<View>(id)
                    if (found != null)
                        return found
                }
            }
            return null
        }

        @JvmStatic
        fun flushThemedResources(themedResourceCache: Any?) {
            if (!cacheClassLookedUp) {
                try {
                    themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache")
                } catch (e: ClassNotFoundException) {
                    Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", e)
                }

                cacheClassLookedUp = true
            }

            // With no cache class, nothing can be flushed, so the method returns immediately.
            val cacheClass = themedResourceCacheClass ?: return

            if (!unthemedFieldLookedUp) {
                try {
                    unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")
                    unthemedEntriesField?.isAccessible = true
                } catch (e: NoSuchFieldException) {
                    Log.e("ResourcesFlusher", "", e)
                }

                unthemedFieldLookedUp = true
            }

            val unthemedEntriesField2 = unthemedEntriesField ?: return
            var unthemedEntries: LongSparseArray<*>? = null
            try {
                // If reading the field is denied, the error is logged and unthemedEntries stays
                // null, making the clear below a no-op.
                unthemedEntries = unthemedEntriesField2.get(themedResourceCache) as LongSparseArray<*>?
            } catch (e: IllegalAccessException) {
                Log.e("ResourcesFlusher", "", e)
            }

            unthemedEntries?.clear()
        }

        @JvmStatic
        fun getInstance(): GroupFilter {
            // Reads the shared default value and casts it. A value of another type throws
            // ClassCastException.
            return GroupFilter.defaultGroups.value as GroupFilter
        }

        /** Returns the platform emoji consistency set, or an empty set if unavailable or malformed. */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            // The platform class is looked up reflectively, so on platforms without it the
            // exception path returns an empty set.
            try {
                val emojiConsistencyClass = Class.forName("android.text.EmojiConsistency")
                val getEmojiConsistencySet = emojiConsistencyClass.getMethod("getEmojiConsistencySet")
                // The method is static, so it is invoked with a null receiver. A null result also
                // maps to an empty set.
                val emojiConsistencySet = getEmojiConsistencySet.invoke(null) ?: return Collections.EMPTY_SET

                val set = emojiConsistencySet as Set<*>
                // Every element must be an IntArray. A single element of another type rejects the
                // whole set rather than filtering it.
                for (value in set) {
                    if (value !is IntArray) {
                        return Collections.EMPTY_SET
                    }
                }
                return set
            } catch (t: Throwable) {
                return Collections.EMPTY_SET
            }
        }

        @JvmStatic
        fun toBackoffPolicy(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Could not convert $value to BackoffPolicy")
            }
        }

        @JvmStatic
        fun toNetworkType(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> {
                    if (Build.VERSION.SDK_INT < 30 || value != 5) {
                        throw IllegalArgumentException("Could not convert $value to NetworkType")
                    }
                    6
                }
            }
        }

        @JvmStatic
        fun toOutOfQuotaPolicy(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Could not convert $value to OutOfQuotaPolicy")
            }
        }

        @JvmStatic
        fun toState(value: Int): Int {
            return when (value) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw IllegalArgumentException("Could not convert $value to State")
            }
        }

        @JvmStatic
        fun isGetsocknameFailure(e: AssertionError): Boolean =
            e.cause != null && e.message?.contains("getsockname failed") == true

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            try {
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (ignored: NoSuchMethodError) {
            } catch (ignored: NoClassDefFoundError) {
            }
            var isEnabled = false
            try {
                if (isTagEnabledMethod == null) {
                    // The tag constant and method are resolved together, so a cached method always
                    // has a valid tag.
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.java)
                }
                isEnabled = isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled is rethrown unwrapped, or wrapped in
                // RuntimeException if it is checked. Lookup failures are only logged, and the
                // method returns false.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    } else {
                        throw RuntimeException(cause)
                    }
                } else Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
            }
            return isEnabled
        }

        @JvmStatic
        fun isValidIpv4(value: String): Boolean {
            val parts = value.split(*CharArray(0))
            if (parts.size != 4) return false
            // Each part must be one to three ASCII digits with a value of at most 255. Leading
            // zeros, as in "007", pass.
            return parts.all { part ->
                part.isNotEmpty() && part.length <= 3 &&
                        part.all { it in '0'..'9' } &&
                        part.toInt() <= 255
            }
        }

        @JvmStatic
        fun networkTypeToInt(networkType: Int): Int {
            return when (networkType - 1) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                else -> {
                    if (Build.VERSION.SDK_INT < 30 || networkType != 6) {
                        throw IllegalArgumentException("Could not convert " + NetworkType.values()[networkType - 1] + " to int")
                    }
                    5
                }
            }
        }

        @JvmStatic
        fun buildHeaders(vararg namesAndValues: String): Headers {
            // Names and values alternate, so an odd count cannot be paired.
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }

            // The spread makes a copy, so trimming below does not alter the caller's array.
            val inputs = arrayOf(*namesAndValues)
            for (i in inputs.indices) {
                // Guards against null elements passed from Java callers, which Kotlin's non-null
                // type does not prevent.
                val s = requireNotNull(inputs[i]) { "Headers cannot be null" }
                inputs[i] = s.trim()
            }
            // Validation runs on the trimmed strings, so surrounding whitespace is dropped rather
            // than rejected.
            for (i in inputs.indices step 2) {
                val name = inputs[i]
                val value = inputs[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }
            return Headers.headersOf(*inputs)
        }
    }

    abstract fun isActive(): Boolean

    abstract fun isReady(): Boolean
}

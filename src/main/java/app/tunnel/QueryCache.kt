package app.tunnel

/**
 * Answers of the DNS-only fallback, kept for a minute per (type, name), at most [MAX] of them.
 */
class QueryCache {
    private val entries = object : LinkedHashMap<String, Pair<Long, ByteArray>>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Pair<Long, ByteArray>>?) = size > MAX
    }

    /** A cached answer with its id set to [id], or null when none is fresh. */
    @Synchronized
    fun get(name: String, type: Int, id: Int, now: Long = System.currentTimeMillis()): ByteArray? {
        val (expires, answer) = entries["$type $name"] ?: return null
        if (now >= expires) return null
        return answer.copyOf().also {
            it[0] = (id shr 8).toByte()
            it[1] = id.toByte()
        }
    }

    @Synchronized
    fun put(name: String, type: Int, answer: ByteArray, now: Long = System.currentTimeMillis()) {
        entries["$type $name"] = (now + TTL_MS) to answer
    }

    private companion object {
        const val MAX = 256
        const val TTL_MS = 60_000L
    }
}

package app.tunnel

/**
 * The DNS-only fallback's packet filter. It takes an IPv4 UDP packet to port 53 from the tun device
 * (the fallback tunnel has only IPv4 addresses, see TunnelStarter) and returns the reply packet:
 * NXDOMAIN for a blocked name, else the answer of [resolve] (or of the cache). Anything else gives
 * null (nothing is written back).
 */
class DnsPacketFilter(
    private val isBlocked: (String) -> Boolean,
    private val resolve: (ByteArray) -> ByteArray?,
    private val onBlocked: (String) -> Unit,
    private val cache: QueryCache,
) {
    fun filter(len: Int, pkt: ByteArray): ByteArray? {
        if (len < 1) return null
        if ((pkt[0].toInt() shr 4) != 4) return null
        val ipLen = (pkt[0].toInt() and 0x0F) * 4
        if (len < ipLen + 8 + 12) return null
        if (pkt[9].toInt() != 17) return null
        if (u16(pkt, ipLen + 2) != 53) return null
        val query = pkt.copyOfRange(ipLen + 8, len)
        val (name, type) = question(query) ?: return null
        val answer = if (isBlocked(name)) {
            onBlocked(name)
            nxdomain(query)
        } else {
            val id = u16(query, 0)
            cache.get(name, type, id) ?: resolve(query)?.also { cache.put(name, type, it) } ?: return null
        }
        return reply(pkt, ipLen, answer)
    }

    // The first question's name (lower case, no trailing dot) and type; null for a malformed one.
    private fun question(q: ByteArray): Pair<String, Int>? {
        if (u16(q, 4) < 1) return null
        val sb = StringBuilder()
        var i = 12
        while (true) {
            if (i >= q.size) return null
            val n = q[i].toInt() and 0xFF
            if (n == 0) break
            if (n > 63 || i + 1 + n > q.size) return null
            if (sb.isNotEmpty()) sb.append('.')
            for (k in i + 1..i + n) sb.append((q[k].toInt() and 0xFF).toChar())
            i += n + 1
        }
        if (i + 5 > q.size) return null
        return sb.toString().lowercase() to u16(q, i + 1)
    }

    // The header with QR, RD as asked, RA and RCODE 3, and the question; no records.
    private fun nxdomain(q: ByteArray): ByteArray {
        var end = 12
        while (q[end].toInt() != 0) end += (q[end].toInt() and 0xFF) + 1
        end += 5
        val r = q.copyOf(end)
        r[2] = (0x80 or (q[2].toInt() and 0x01)).toByte()
        r[3] = 0x83.toByte()
        r[4] = 0; r[5] = 1
        for (k in 6 until 12) r[k] = 0
        return r
    }

    // Swaps addresses and ports of the query packet around [answer].
    private fun reply(p: ByteArray, ipLen: Int, answer: ByteArray): ByteArray {
        val hdr = 20
        val udpLen = 8 + answer.size
        val r = ByteArray(hdr + udpLen)
        r[0] = 0x45
        put16(r, 2, r.size)
        r[8] = 64
        r[9] = 17
        System.arraycopy(p, 16, r, 12, 4)
        System.arraycopy(p, 12, r, 16, 4)
        put16(r, 10, checksum(r, 0, 20))
        put16(r, hdr, u16(p, ipLen + 2))
        put16(r, hdr + 2, u16(p, ipLen))
        put16(r, hdr + 4, udpLen)
        System.arraycopy(answer, 0, r, hdr + 8, answer.size)
        // The UDP checksum is optional over IPv4: left 0.
        return r
    }

    private fun checksum(b: ByteArray, off: Int, len: Int): Int {
        var sum = 0L
        var i = off
        while (i + 1 < off + len) { sum += u16(b, i); i += 2 }
        if (i < off + len) sum += (b[i].toInt() and 0xFF) shl 8
        while (sum shr 16 != 0L) sum = (sum and 0xFFFF) + (sum shr 16)
        return sum.inv().toInt() and 0xFFFF
    }

    private fun u16(b: ByteArray, i: Int) = ((b[i].toInt() and 0xFF) shl 8) or (b[i + 1].toInt() and 0xFF)

    private fun put16(b: ByteArray, i: Int, v: Int) {
        b[i] = (v shr 8).toByte()
        b[i + 1] = v.toByte()
    }
}

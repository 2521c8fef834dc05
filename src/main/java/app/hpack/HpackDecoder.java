/*
 * Decodes HPACK header blocks: prefix-coded integers, length-prefixed strings that may be
 * Huffman-coded, and a dynamic table of earlier headers. The dynamic table array fills from its
 * end toward index 0. nextHeaderIndex marks the next free slot, so the newest entry sits at
 * nextHeaderIndex + 1 and the oldest at the last index. insertIntoDynamicTable keeps the byte
 * budget by evicting from the oldest end through evictToRecover. getHeader maps indices past the
 * static table onto that array, and every read goes through source.
 */
package app.hpack;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

public final class HpackDecoder {
    /**
     * Track the live dynamic entries; the byte count is the sum of their hpackSize values, and
     * insertIntoDynamicTable evicts so that adding an entry does not push it past
     * maxDynamicTableByteCount.
     */
    public int headerCount;
    public int headerTableByteCount;
    public int maxDynamicTableByteCount = 4096;
    /**
     * Receives every entry passed to insertIntoDynamicTable, including ones too large to be kept
     * in the dynamic table.
     */
    public final ArrayList headerList = new ArrayList<>();
    public final f6.q_2 source;
    public Header[] dynamicTable;
    public int nextHeaderIndex;

    public HpackDecoder(HeaderBlockSource source) {
        this.source = new f6.q_2(source);
        // All 8 slots start free; nextHeaderIndex 7 makes the first insert land in the last slot.
        dynamicTable = new Header[8];
        nextHeaderIndex = 7;
    }

    /**
     * Walks down from the last index, evicting oldest entries while bytes remain to recover, and
     * returns how many went. Example: oldest sizes 40 then 50 with 30 to recover evicts only the
     * 40-byte entry and returns 1. Zero or negative requests evict nothing.
     */
    public final int evictToRecover(int bytesToRecover) {
        int entriesToEvict = 0;
        if (bytesToRecover > 0) {
            int j = this.dynamicTable.length - 1;
            int next;
            while (true) {
                next = this.nextHeaderIndex;
                if (j < next || bytesToRecover <= 0) {
                    break;
                }
                Header toEvict = this.dynamicTable[j];
                int size = toEvict.hpackSize;
                bytesToRecover -= size;
                headerTableByteCount -= size;
                headerCount--;
                entriesToEvict++;
                j--;
            }
            Header[] table = this.dynamicTable;
            int from = next + 1;
            // Survivors start at next + 1 and move right by the evicted count so they again end at
            // the last index; headerCount already counts only survivors.
            System.arraycopy(table, from, table, from + entriesToEvict, headerCount);
            this.nextHeaderIndex += entriesToEvict;
            return entriesToEvict;
        }
        return entriesToEvict;
    }

    /**
     * Takes a 0-based index: positions inside HpackTables.STATIC_TABLE are answered from it, and
     * larger ones from the dynamic table, where the static length maps to the newest entry. Only
     * the entry's name is returned.
     */
    public final f6.j_2 getHeader(int index) throws IOException {
        if (index >= 0) {
            Header[] staticTable = HpackTables.STATIC_TABLE;
            if (index <= staticTable.length - 1) {
                return staticTable[index].name;
            }
        }
        // Example: nextHeaderIndex 5 and static length S give slot 6, the newest entry, for index
        // S, and slot 7 for S + 1.
        int dynamicIndex = nextHeaderIndex + 1 + (index - HpackTables.STATIC_TABLE.length);
        if (dynamicIndex >= 0) {
            Header[] table = this.dynamicTable;
            if (dynamicIndex < table.length) {
                Header entry = table[dynamicIndex];
                return entry.name;
            }
        }
        // The message reports the index in 1-based form.
        throw new IOException("Header index too large " + (index + 1));
    }

    public final void insertIntoDynamicTable(Header entry) {
        headerList.add(entry);
        int delta = entry.hpackSize;
        int max = this.maxDynamicTableByteCount;
        // An entry bigger than the whole budget is not stored; the table is emptied and the
        // counters restart from zero.
        if (delta > max) {
            n4.h_2.s0(this.dynamicTable, null);
            nextHeaderIndex = this.dynamicTable.length - 1;
            headerCount = 0;
            headerTableByteCount = 0;
            return;
        }
        // Asks to free exactly the overflow. Example: 4000 bytes used, a 200-byte entry and a 4096
        // limit ask for 104.
        evictToRecover(headerTableByteCount + delta - max);
        int count = headerCount + 1;
        Header[] table = this.dynamicTable;
        // Growth happens only when every slot is used, so nextHeaderIndex was -1. The old entries
        // go to the upper half of the doubled array, leaving the old length's worth of free slots
        // below them.
        if (count > table.length) {
            // Grow the table; entries are kept at the end of the array.
            Header[] doubled = new Header[table.length * 2];
            System.arraycopy(table, 0, doubled, table.length, table.length);
            nextHeaderIndex = this.dynamicTable.length - 1;
            this.dynamicTable = doubled;
        }
        // Post-decrement stores at the current free slot and moves the marker one step toward 0.
        int index = nextHeaderIndex--;
        this.dynamicTable[index] = entry;
        headerCount++;
        headerTableByteCount += delta;
    }

    /**
     * Bit 7 of the first byte selects Huffman coding, and its low 7 bits start the length, which
     * continues through readInt when they are all ones. Example: 0x8A means a Huffman string 10
     * bytes long.
     */
    public final f6.j_2 readByteString() throws EOFException {
        f6.q_2 in = source;
        byte firstByte = in.readByte();
        int accumulator = 0;
        boolean huffmanDecode = (firstByte & 0x80) == 128;
        long length = readInt(firstByte & 0xff, 127);
        if (huffmanDecode) {
            f6.g_2 decoded = new f6.g_2();
            z.g_2 root = Huffman.ROOT;
            z.g_2 node = root;
            int accumulatorBitCount = 0;
            for (long i = 0L; i < length; i += 1L) {
                byte b = in.readByte();
                // The lowest accumulatorBitCount bits of the accumulator are unread, and each step
                // indexes node.c with the top 8 of them.
                accumulator = accumulator << 8 | b & 0xff;
                accumulatorBitCount += 8;
                while (accumulatorBitCount >= 8) {
                    z.g_2[] children = (z.g_2[]) node.c;
                    node = children[accumulator >>> accumulatorBitCount - 8 & 0xff];
                    if (node.c == null) {
                        // Leaf: emit its symbol and restart from the root.
                        decoded.G(node.a);
                        // Only node.b bits are removed here, so any remaining bits of that 8-bit
                        // window are read again from the root.
                        accumulatorBitCount -= node.b;
                        node = root;
                        continue;
                    }
                    // An inner node used all 8 bits, so descent continues on the next 8.
                    accumulatorBitCount -= 8;
                }
            }
            // Leftover bits are left-aligned into 8 bits. Decoding stops at an inner node or at a
            // leaf needing more bits than remain, so trailing padding produces no symbol.
            while (accumulatorBitCount > 0) {
                z.g_2[] children = (z.g_2[]) node.c;
                z.g_2 child = children[accumulator << 8 - accumulatorBitCount & 0xff];
                int terminalBits = child.b;
                if (child.c != null || terminalBits > accumulatorBitCount) {
                    break;
                }
                decoded.G(child.a);
                accumulatorBitCount -= terminalBits;
                node = root;
            }
            return decoded.f(decoded.h);
        }
        return in.f(length);
    }

    /**
     * The prefix bits selected by prefixMask hold the value when not all ones. Otherwise each
     * following byte adds 7 bits, lowest group first, until one has bit 7 clear. Example with mask
     * 31: bytes 31, 0x9A, 0x0A give 31 + 26 + (10 << 7) = 1337.
     */
    public final int readInt(int prefix, int prefixMask) throws EOFException {
        int value = prefix & prefixMask;
        if (value < prefixMask) {
            return value;
        }
        int shift = 0;
        while (true) {
            byte b = source.readByte();
            int unsigned = b & 0xff;
            if ((b & 0x80) == 0) {
                return prefixMask + (unsigned << shift);
            }
            // prefixMask is reused as the running total.
            prefixMask += (b & 0x7f) << shift;
            shift += 7;
        }
    }
}

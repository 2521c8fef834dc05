/*
 * Encodes header lists into HPACK bytes passed to out, keeping a dynamic table laid out like
 * HpackDecoder's: newest entry at nextHeaderIndex + 1, oldest at the last index. For each header,
 * writeHeaders chooses a full index, a name index with a literal value, or a literal name and
 * value. Both indexing literal forms insert the header into the table. A pending table-size
 * change, flagged by emitDynamicTableSizeUpdate and smallestHeaderTableSizeSetting, is written
 * before the next block's headers.
 */
package app.hpack;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class HpackEncoder {
    public boolean emitDynamicTableSizeUpdate;
    public int dynamicTableCount;
    public int dynamicTableByteCount;
    public final f6.g_2 out;
    /**
     * Integer.MAX_VALUE means no smaller size is pending; writeHeaders resets it to that after
     * emitting the updates.
     */
    public int smallestHeaderTableSizeSetting;
    public int maxDynamicTableByteCount;
    public Header[] dynamicTable;
    public int nextHeaderIndex;

    public HpackEncoder(f6.g_2 out) {
        this.out = out;
        smallestHeaderTableSizeSetting = Integer.MAX_VALUE;
        maxDynamicTableByteCount = 4096;
        dynamicTable = new Header[8];
        nextHeaderIndex = 7;
    }

    /**
     * Drops oldest entries from the last index downward until bytesToRecover is covered, then
     * shifts the survivors right. Unlike a plain shift, it also nulls the slots it frees.
     */
    public final void evictToRecover(int bytesToRecover) {
        if (bytesToRecover > 0) {
            int j = this.dynamicTable.length - 1;
            int entriesToEvict = 0;
            int next;
            while (true) {
                next = this.nextHeaderIndex;
                if (j < next || bytesToRecover <= 0) {
                    break;
                }
                Header toEvict = this.dynamicTable[j];
                bytesToRecover -= toEvict.hpackSize;
                dynamicTableByteCount -= this.dynamicTable[j].hpackSize;
                dynamicTableCount--;
                entriesToEvict++;
                j--;
            }
            Header[] table = this.dynamicTable;
            next++;
            // Survivors begin at next + 1; dynamicTableCount already holds only them, so exactly
            // that many move.
            System.arraycopy(table, next, table, next + entriesToEvict, dynamicTableCount);
            int from = this.nextHeaderIndex + 1;
            // The slots just vacated at the low end of the live range are set to null, leaving no
            // stale entries below the new nextHeaderIndex + 1.
            Arrays.fill(this.dynamicTable, from, from + entriesToEvict, null);
            this.nextHeaderIndex += entriesToEvict;
        }
    }

    /**
     * An entry larger than maxDynamicTableByteCount resets the table to empty without storing it;
     * otherwise just enough old entries are evicted first.
     */
    public final void insertIntoDynamicTable(Header entry) {
        int delta = entry.hpackSize;
        int max = maxDynamicTableByteCount;
        if (delta > max) {
            Header[] table = this.dynamicTable;
            n4.h_2.r0(table, null, 0, table.length);
            nextHeaderIndex = this.dynamicTable.length - 1;
            dynamicTableCount = 0;
            dynamicTableByteCount = 0;
            return;
        }
        evictToRecover(dynamicTableByteCount + delta - max);
        int count = dynamicTableCount + 1;
        Header[] table = this.dynamicTable;
        // Reached only when the array is full, so the doubled array holds the old entries in its
        // upper half and free slots below.
        if (count > table.length) {
            // Grow the table; entries are kept at the end of the array.
            Header[] doubled = new Header[table.length * 2];
            System.arraycopy(table, 0, doubled, table.length, table.length);
            nextHeaderIndex = this.dynamicTable.length - 1;
            this.dynamicTable = doubled;
        }
        int index = nextHeaderIndex--;
        this.dynamicTable[index] = entry;
        dynamicTableCount++;
        dynamicTableByteCount += delta;
    }

    /** Writes the string Huffman-coded when that is shorter, otherwise as raw bytes. */
    public final void writeByteString(f6.j_2 data) throws EOFException {
        // The first pass sums each byte's Huffman code length so sizes can be compared before any
        // encoding.
        int size = data.a();
        long accumulator = 0L;
        int i = 0;
        long huffmanBitLength = 0L;
        for (int k = 0; k < size; k++) {
            byte b = data.d(k);
            huffmanBitLength += (long) Huffman.CODE_BIT_COUNTS[b & 0xff];
        }
        int byteLength = data.a();
        f6.g_2 output = this.out;
        // Bits are rounded up to whole bytes, and Huffman is used only when strictly shorter.
        // Example: 10 bytes needing 70 bits become 9, so Huffman is chosen; at 73 bits both are 10
        // and raw bytes are written.
        if ((int) (huffmanBitLength + 7 >> 3) < byteLength) {
            f6.g_2 huffmanBuffer = new f6.g_2();
            int length = data.a();
            int accumulatorBitCount = 0;
            for (; i < length; i++) {
                byte b = data.d(i);
                int symbol = b & 0xff;
                int code = Huffman.CODES[symbol];
                byte codeBitCount = Huffman.CODE_BIT_COUNTS[symbol];
                // Codes are appended to a long accumulator. While 8 or more bits are pending, the
                // top 8 pending bits are taken by shifting down by the count that stays.
                accumulator = accumulator << codeBitCount | code;
                accumulatorBitCount += codeBitCount;
                while (accumulatorBitCount >= 8) {
                    accumulatorBitCount -= 8;
                    huffmanBuffer.G((int) (accumulator >> accumulatorBitCount));
                }
            }
            // Leftover bits move to the top of a byte, and 255 >>> accumulatorBitCount fills the
            // rest. Example: 3 bits left are shifted by 5 and OR-ed with 31.
            if (accumulatorBitCount > 0) {
                // Pad the last byte with ones.
                huffmanBuffer.G((int) (accumulator << 8 - accumulatorBitCount | 255L >>> accumulatorBitCount));
            }
            f6.j_2 huffmanBytes = huffmanBuffer.f(huffmanBuffer.h);
            // The length uses a 7-bit prefix with 128 set to flag Huffman; the raw path below uses
            // flag 0.
            writeInt(huffmanBytes.a(), 127, 128);
            output.E(huffmanBytes);
            return;
        }
        writeInt(data.a(), 127, 0);
        output.E(data);
    }

    public final void writeHeaders(ArrayList headerBlock) throws EOFException {
        // A pending change is written as integers with a 5-bit prefix under pattern 32: first the
        // smallest size when it is below the current max, then the current max.
        if (this.emitDynamicTableSizeUpdate) {
            int smallest = this.smallestHeaderTableSizeSetting;
            if (smallest < maxDynamicTableByteCount) {
                writeInt(smallest, 31, 32);
            }
            this.emitDynamicTableSizeUpdate = false;
            this.smallestHeaderTableSizeSetting = Integer.MAX_VALUE;
            writeInt(maxDynamicTableByteCount, 31, 32);
        }
        int size = headerBlock.size();
        for (int i = 0; i < size; i++) {
            Header header = (Header) headerBlock.get(i);
            f6.j_2 name = header.name.g();
            f6.j_2 value = header.value;
            // NAME_TO_FIRST_INDEX gives a 0-based static position; adding 1 turns it into the
            // 1-based HPACK index.
            Integer staticIndex = (Integer) HpackTables.NAME_TO_FIRST_INDEX.get(name);
            int headerIndex;
            int headerNameIndex;
            if (staticIndex != null) {
                int index = staticIndex;
                headerIndex = index + 1;
                // Values are compared only for 1-based indices 2 to 7, against the name's first
                // entry and the one after it. A match there becomes a full index; otherwise only
                // the name index is kept.
                if (2 <= headerIndex && headerIndex < 8) {
                    Header[] staticTable = HpackTables.STATIC_TABLE;
                    if (Objects.equals(staticTable[index].value, value)) {
                        headerNameIndex = headerIndex;
                    } else if (Objects.equals(staticTable[headerIndex].value, value)) {
                        // 0-based index + 2 is the 1-based number of the following entry.
                        index += 2;
                        headerNameIndex = headerIndex;
                        headerIndex = index;
                    } else {
                        headerNameIndex = headerIndex;
                        headerIndex = -1;
                    }
                } else {
                    headerNameIndex = headerIndex;
                    headerIndex = -1;
                }
            } else {
                headerNameIndex = -1;
                headerIndex = -1;
            }
            if (headerIndex == -1) {
                // Scans the dynamic table from newest to oldest, numbering position j -
                // nextHeaderIndex after the static indices. A full match ends the scan, and the
                // first name-only match is kept when no static name matched.
                int j = nextHeaderIndex + 1;
                int length = dynamicTable.length;
                for (; j < length; j++) {
                    Header entry = dynamicTable[j];
                    if (Objects.equals(entry.name, name)) {
                        Header sameEntry = dynamicTable[j];
                        if (Objects.equals(sameEntry.value, value)) {
                            int dynamicIndex = j - nextHeaderIndex;
                            headerIndex = HpackTables.STATIC_TABLE.length + dynamicIndex;
                            break;
                        }
                        if (headerNameIndex == -1) {
                            headerNameIndex = j - nextHeaderIndex + HpackTables.STATIC_TABLE.length;
                        }
                    }
                }
            }
            // Full match: a 7-bit index with bit 7 set.
            if (headerIndex != -1) {
                // Indexed header field.
                writeInt(headerIndex, 127, 128);
            } else if (headerNameIndex == -1) {
                // Literal header field with incremental indexing and a new name.
                this.out.G(64);
                // Name and value both follow as strings, then the header enters the dynamic table.
                writeByteString(name);
                writeByteString(value);
                insertIntoDynamicTable(header);
            } else {
                // Both branches refer to the name by headerNameIndex. The 4-bit prefix with flag 0
                // leaves the table unchanged, while the 6-bit prefix with flag 64 also inserts the
                // header.
                f6.j_2 prefix = Header.PSEUDO_PREFIX;
                if (name.f(prefix, prefix.a()) && !Objects.equals(Header.TARGET_AUTHORITY, name)) {
                    // Pseudo-headers other than the authority are not indexed.
                    writeInt(headerNameIndex, 15, 0);
                    writeByteString(value);
                } else {
                    writeInt(headerNameIndex, 63, 64);
                    writeByteString(value);
                    insertIntoDynamicTable(header);
                }
            }
        }
    }

    /**
     * Values below prefixMask fit with bitsPrefix in one byte. Otherwise the prefix is all ones
     * and the remainder follows in 7-bit groups, lowest first, with bit 7 set on all but the last.
     * Example: 1337 with mask 31 and flag 0 passes 31, 0x9A, then 10 to out.
     */
    public final void writeInt(int value, int prefixMask, int bitsPrefix) {
        f6.g_2 output = this.out;
        if (value < prefixMask) {
            output.G(value | bitsPrefix);
            return;
        }
        output.G(bitsPrefix | prefixMask);
        int rest;
        for (rest = value - prefixMask; rest >= 128; rest >>>= 7) {
            output.G(0x80 | rest & 0x7f);
        }
        output.G(rest);
    }
}

package app.license;

/**
 * Host hashing for the filter tables: HostFilterIndex stores these hashes and FilterManager looks
 * them up, so both must use this same function. The hashes are never stored on disk.
 */
public final class CharMatchers {

    /** 64-bit FNV-1a over the chars of s from start (inclusive) to end (exclusive). */
    public static long hash(String s, int start, int end) {
        long hash = 0xcbf29ce484222325L;
        for (int i = start; i < end; i++) {
            hash ^= s.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}

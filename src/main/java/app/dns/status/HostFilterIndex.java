package app.dns.status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Blocked hosts are kept as hashes, "@@" hosts as exact strings, and wildcard hosts as regexes;
 * sorted is false after any addHash until sortAndDedupe runs.
 */
public final class HostFilterIndex {
    public final HashSet exactHosts;
    public final ArrayList blockPatterns;
    public final ArrayList allowPatterns;
    public long[] hashes;
    public volatile boolean sorted;
    public int size;
    public HostFilterIndex() {
        this.sorted = true;
        this.exactHosts = new HashSet();
        this.blockPatterns = new ArrayList();
        this.allowPatterns = new ArrayList();
        // Starts with room for 1024 hashes; addHash doubles the array when it is full.
        this.hashes = new long[1024];
    }
    /**
     Parses raw filter rules: blocked hosts go into the hash table, "@@" hosts
     into the exact host set, and wildcard hosts into the block or allow patterns.
     */
    public final void addRules(h5.c_2 rules) {
        Iterator it = rules.iterator();
        while (it.hasNext()) {
            String rule = (String) it.next();
            int length = rule.length();
            // Fast path for plain "||host^" rules of [a-z0-9._-] with at least one inner dot
            if (length > 5 && rule.charAt(0) == '|' && rule.charAt(1) == '|' && rule.charAt(length - 1) == '^') {
                int end = length - 1;
                boolean hasDot = false;
                int pos = 2;
                while (pos < end) {
                    char ch = rule.charAt(pos);
                    if (ch == '.') {
                        // A dot right after "||" or right before "^" ends the fast path and sends
                        // the rule to full parsing.
                        if (pos != 2 && pos != length - 2) {
                            hasDot = true;
                            pos++;
                            continue;
                        }
                    } else if ('a' <= ch && ch < '{' || '0' <= ch && ch < ':' || ch == '-' || ch == '_') {
                        pos++;
                        continue;
                    }
                    // Any other character, such as '*' or an uppercase letter, drops the rule to
                    // full parsing.
                    hasDot = false;
                    break;
                }
                if (hasDot) {
                        // Hashes only the text between "||" and "^"; for "||ads.example.com^" that
                        // is "ads.example.com".
                        addHash(b2.b0_2.v(rule, 2, end));
                    continue;
                }
            }
            String trimmed = i5.d_2.V0(rule).toString();
            // Blank lines and lines starting with "!", "[" or "#" carry no host and are skipped.
            if (trimmed.length() == 0 || i5.l_2.w0(trimmed, "!", false) || i5.l_2.w0(trimmed, "[", false) || i5.l_2.w0(trimmed, "#", false)) continue;
            boolean isAllow = i5.l_2.w0(trimmed, "@@", false);
            String body = isAllow ? trimmed.substring(2) : trimmed;
            b5.h_2.d(body, "substring(...)");
            // Rules containing "##", "#@#" or "#?#" are skipped whether or not they start with
            // "@@".
            if (i5.d_2.x0(body, "##", false) || i5.d_2.x0(body, "#@#", false) || i5.d_2.x0(body, "#?#", false)) continue;
            String target = i5.d_2.V0(i5.d_2.S0(body, '$')).toString();
            if (i5.l_2.w0(target, "0.0.0.0 ", false) || i5.l_2.w0(target, "127.0.0.1 ", false)) {
                target = i5.d_2.V0(i5.d_2.S0(i5.d_2.P0(target, ' '), '#')).toString();
            }
            String hostPart;
            if (i5.l_2.w0(target, "||", false)) {
                String rest = target.substring(2);
                b5.h_2.d(rest, "substring(...)");
                hostPart = i5.d_2.S0(rest, '^');
            } else if (i5.l_2.w0(target, "|", false)) {
                String rest = target.substring(1);
                b5.h_2.d(rest, "substring(...)");
                hostPart = i5.d_2.S0(i5.d_2.Q0(i5.d_2.S0(rest, '^'), "://"), '/');
            } else {
                hostPart = i5.d_2.S0(i5.d_2.S0(target, '^'), '/');
            }
            String trimmedHost = i5.d_2.W0(hostPart, '.');
            Locale locale = Locale.ROOT;
            b5.h_2.d(locale, "ROOT");
            // Locale.ROOT keeps case mapping independent of the device language.
            String host = trimmedHost.toLowerCase(locale);
            b5.h_2.d(host, "toLowerCase(...)");
            if (host.length() != 0 && !host.equals("localhost") && i5.d_2.y0(host, '.')) {
                if (i5.d_2.y0(host, '*')) {
                    i5.c_2 regex = new i5.c_2(
                        n4.i.Q(i5.d_2.N0(host, new char[]{'*'}), ".*", new b4.a_2(13), 30));
                    (isAllow ? this.allowPatterns : this.blockPatterns).add(regex);
                } else if (isAllow) {
                    // Exact "@@" hosts go only into exactHosts, never into the hash table.
                    this.exactHosts.add(host);
                } else {
                        addHash(b2.b0_2.v(host, 0, host.length()));
                }
            }
        }
    }
    public final void addHash(long hash) {
        int size = this.size;
        long[] current = this.hashes;
        // Grows by doubling; the compacting copy in sortAndDedupe keeps length at least 1, so
        // doubling always adds room.
        if (size == current.length) {
            long[] grown = Arrays.copyOf(current, size * 2);
            b5.h_2.d(grown, "copyOf(...)");
            this.hashes = grown;
        }
        long[] target = this.hashes;
        int index = this.size;
        this.size = index + 1;
        target[index] = hash;
        this.sorted = false;
    }
    public final synchronized void sortAndDedupe() {
        if (this.sorted) {
            return;
        }
        // Only the filled prefix up to size is sorted; slots beyond it are ignored.
        Arrays.sort(this.hashes, 0, this.size);
        int size = this.size;
        int written = 0;
        for (int read = 0; read < size; read++) {
            long[] current = this.hashes;
            // After sorting, equal hashes sit next to each other, so keeping the first of each run
            // removes duplicates.
            if (read == 0 || current[read] != current[read - 1]) {
                long[] target = this.hashes;
                target[written] = target[read];
                written++;
            }
        }
        this.size = written;
        // Trims to the unique count, but never below length 1; for an empty index the next add
        // grows the array from 1 to 2.
        long[] compacted = Arrays.copyOf(this.hashes, Math.max(written, 1));
        b5.h_2.d(compacted, "copyOf(...)");
        this.hashes = compacted;
        this.sorted = true;
    }
}

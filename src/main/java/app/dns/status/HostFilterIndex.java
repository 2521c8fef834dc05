/*
 * Turns lines of filter rules into lookup data for host names. Plain blocked hosts are stored only
 * as 64-bit hashes in a growable long array. Hosts from "@@" allow rules go into a string set, and
 * any host containing '*' becomes a regex in the block or allow list. Appending hashes clears the
 * sorted flag; sortAndDedupe then sorts and compacts the array and sets the flag again.
 */
package app.dns.status;

import app.license.CharMatchers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public final class HostFilterIndex {
    /**
     * Despite the name, it holds only the non-wildcard hosts of "@@" allow rules; blocked hosts go
     * to hashes.
     */
    public final HashSet exactHosts;
    public final ArrayList blockPatterns;
    public final ArrayList allowPatterns;
    /**
     * Only the first size entries are valid; capacity starts at 1024 and doubles when full.
     */
    public long[] hashes;
    /**
     * True while the valid entries are sorted and distinct. An empty index starts true, addHash
     * clears it and sortAndDedupe restores it.
     */
    public volatile boolean sorted;
    public int size;
    public HostFilterIndex() {
        this.sorted = true;
        this.exactHosts = new HashSet();
        this.blockPatterns = new ArrayList();
        this.allowPatterns = new ArrayList();
        this.hashes = new long[1024];
    }
    /**
     Parses raw filter rules: blocked hosts go into the hash table, "@@" hosts
     into the exact host set, and wildcard hosts into the block or allow patterns.
     */
    public final void addRules(Sequence rules) {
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
                        // A dot right after "||" or right before '^' is not an inner dot and
                        // aborts the fast path.
                        if (pos != 2 && pos != length - 2) {
                            hasDot = true;
                            pos++;
                            continue;
                        }
                    } else if ('a' <= ch && ch < '{' || '0' <= ch && ch < ':' || ch == '-' || ch == '_') {
                        pos++;
                        continue;
                    }
                    hasDot = false;
                    break;
                }
                if (hasDot) {
                        addHash(CharMatchers.hash(rule, 2, end));
                    continue;
                }
            }
            String trimmed = StringsKt.trim((CharSequence) rule).toString();
            // Blank lines and lines starting with '!', '[' or '#' carry no rule and are skipped.
            if (trimmed.length() == 0 || StringsKt.startsWith(trimmed, "!", false) || StringsKt.startsWith(trimmed, "[", false) || StringsKt.startsWith(trimmed, "#", false)) continue;
            boolean isAllow = StringsKt.startsWith(trimmed, "@@", false);
            String body = isAllow ? trimmed.substring(2) : trimmed;
            Intrinsics.checkNotNullExpressionValue(body, "substring(...)");
            // Rules containing "##", "#@#" or "#?#" name no host to match and are skipped.
            if (StringsKt.contains(body, "##", false) || StringsKt.contains(body, "#@#", false) || StringsKt.contains(body, "#?#", false)) continue;
            // Options after '$' are dropped, so "||ads.example.com^$third-party" keeps
            // "||ads.example.com^".
            String target = StringsKt.trim((CharSequence) StringsKt.substringBefore(body, '$', body)).toString();
            if (StringsKt.startsWith(target, "0.0.0.0 ", false) || StringsKt.startsWith(target, "127.0.0.1 ", false)) {
                String afterAddress = StringsKt.substringAfter(target, ' ', target);
                target = StringsKt.trim((CharSequence) StringsKt.substringBefore(afterAddress, '#', afterAddress)).toString();
            }
            String hostPart;
            if (StringsKt.startsWith(target, "||", false)) {
                String rest = target.substring(2);
                Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                hostPart = StringsKt.substringBefore(rest, '^', rest);
            } else if (StringsKt.startsWith(target, "|", false)) {
                String rest = target.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                String beforeCaret = StringsKt.substringBefore(rest, '^', rest);
                String afterScheme = StringsKt.substringAfter(beforeCaret, "://", beforeCaret);
                hostPart = StringsKt.substringBefore(afterScheme, '/', afterScheme);
            } else {
                String beforeCaret = StringsKt.substringBefore(target, '^', target);
                hostPart = StringsKt.substringBefore(beforeCaret, '/', beforeCaret);
            }
            // Surrounding dots are stripped and the host is lowercased with locale-independent
            // ROOT rules, so "Ads.Example.COM." becomes "ads.example.com".
            String trimmedHost = StringsKt.trim(hostPart, new char[]{'.'});
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String host = trimmedHost.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(host, "toLowerCase(...)");
            // Empty names, localhost and names without a dot are ignored.
            if (host.length() != 0 && !host.equals("localhost") && StringsKt.contains(host, '.', false)) {
                if (StringsKt.contains(host, '*', false)) {
                    // The parts between '*' are quoted with Regex.escape and joined with ".*", so
                    // "*.ads.example.com" gives "\Q\E.*\Q.ads.example.com\E".
                    Regex regex = new Regex(
                        CollectionsKt.joinToString(StringsKt.split(host, new char[]{'*'}, false, 0), ".*", "", "", -1, "...", (Function1<String, CharSequence>) part -> Regex.Companion.escape(part)));
                    (isAllow ? this.allowPatterns : this.blockPatterns).add(regex);
                } else if (isAllow) {
                    this.exactHosts.add(host);
                } else {
                        addHash(CharMatchers.hash(host, 0, host.length()));
                }
            }
        }
    }
    /**
     * Appends one hash, doubling the array when it is full (1024 slots become 2048), and marks the
     * index unsorted.
     */
    public final void addHash(long hash) {
        int size = this.size;
        long[] current = this.hashes;
        if (size == current.length) {
            long[] grown = Arrays.copyOf(current, size * 2);
            Intrinsics.checkNotNullExpressionValue(grown, "copyOf(...)");
            this.hashes = grown;
        }
        long[] target = this.hashes;
        int index = this.size;
        this.size = index + 1;
        target[index] = hash;
        this.sorted = false;
    }
    /**
     * Sorts the valid entries, then copies forward each value that differs from its predecessor,
     * e.g. [5, 3, 5, 9] becomes [3, 5, 9] with size 3. It returns at once when already sorted.
     */
    public final synchronized void sortAndDedupe() {
        if (this.sorted) {
            return;
        }
        Arrays.sort(this.hashes, 0, this.size);
        int size = this.size;
        int written = 0;
        for (int read = 0; read < size; read++) {
            long[] current = this.hashes;
            if (read == 0 || current[read] != current[read - 1]) {
                long[] target = this.hashes;
                target[written] = target[read];
                written++;
            }
        }
        this.size = written;
        // The array is trimmed to the distinct count but kept at least one long, since doubling an
        // empty array in addHash would leave it empty.
        long[] compacted = Arrays.copyOf(this.hashes, Math.max(written, 1));
        Intrinsics.checkNotNullExpressionValue(compacted, "copyOf(...)");
        this.hashes = compacted;
        this.sorted = true;
    }
}

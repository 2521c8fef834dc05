/*
 * Turns a host name into a Decision, checking the user lists first and then every loaded
 * FilterList. The loaded lists sit in an AtomicReference that checkHost and ruleCount each read
 * once, so a swap made during a check never mixes old and new lists. isBlocked layers a
 * shared-preference exception for ads on top of checkHost. refresh runs the reload job on the IO
 * dispatcher.
 */
package app.dns.status;

import android.content.Context;

import app.license.CharMatchers;
import androidx.lifecycle.BackgroundJob;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Matching order: whitelist → blocklist → loaded filter lists → default ALLOW.
 */
public final class FilterManager {

    /**
     * Shared instance slot, volatile so that a write made on one thread is visible to readers on
     * other threads.
     */
    public static volatile FilterManager instance;

    public final Context          context;
    /**
     * Holds the current List of FilterList and starts empty, so a check made before the first load
     * falls through to the final allow result.
     */
    public final AtomicReference  rules = new AtomicReference(EmptyList.INSTANCE);
    public volatile long          lastUpdated;

    public static final FilterManagerCompanion ruleLock = new FilterManagerCompanion();
    public static final Mutex sharedState = MutexKt.Mutex(false);

    public static final class FilterManagerCompanion {
    }

    public FilterManager(Context context) {
        this.context = context;
    }

    public final Decision checkHost(String host) {
        Verdict block = Verdict.BLOCK;
        Verdict allow = Verdict.ALLOW;
        Intrinsics.checkNotNullParameter(host, "host");
        // A whitelist hit wins even when the blocklist also matches the host.
        if (FilterListKind.WHITELIST.matchesDomain(context, host)) {
            return new Decision(allow, 4);
        }
        if (FilterListKind.BLOCKLIST.matchesDomain(context, host)) {
            return new Decision(block, 4);
        }
        // Read once, so the whole check runs against a single snapshot of the lists.
        List stored = (List) rules.get();
        Intrinsics.checkNotNullExpressionValue(stored, "get(...)");
        List<FilterList> lists = stored;

        loop:
        for (FilterList filterList : lists) {
            HostFilterIndex rules = filterList.rules;
            // Binary search over hashes needs a sorted array, so an unsorted index is sorted and
            // deduplicated on first use.
            if (!rules.sorted) {
                rules.sortAndDedupe();
            }
            int length = host.length();
            // Trailing dots are ignored: for "example.com." length drops from 12 to 11, which
            // covers example.com.
            while (length > 0 && host.charAt(length - 1) == '.') {
                length--;
            }
            matched:
            {
                // This fast path works on index ranges of the original host and builds no
                // substrings.
                if (rules.exactHosts.isEmpty() && rules.allowPatterns.isEmpty() && rules.blockPatterns.isEmpty()) {
                    // Only hashed hosts: test the host and each of its parent domains.
                    for (int i = 0; i < length; i++) {
                        if (Arrays.binarySearch(rules.hashes, 0, rules.size, CharMatchers.hash(host, i, length)) >= 0) {
                            break matched;
                        }
                        // For "a.b.com": i=0 tests a.b.com, the next dot is at 1 and the loop's
                        // i++ moves on to 2 to test b.com, then 4 to test com; with no dot left,
                        // the search stops.
                        i = StringsKt.indexOf(host, '.', i, false);
                        if (i < 0 || i >= length) {
                            break;
                        }
                    }
                    // No suffix matched, so the next list is tried.
                    continue;
                }
                String trimmed = host.substring(0, length);
                Intrinsics.checkNotNullExpressionValue(trimmed, "substring(...)");
                // The root locale keeps lowercasing independent of the device language.
                String blockDomain = trimmed.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(blockDomain, "toLowerCase(...)");
                String allowDomain = blockDomain;
                while (true) {
                    // First pass, the allow exceptions: if the host or any parent is in exactHosts
                    // or matches an allow pattern, this whole list is skipped for the host.
                    if (!rules.exactHosts.contains(allowDomain)) {
                        ArrayList allowPatterns = rules.allowPatterns;
                        if (!allowPatterns.isEmpty()) {
                            int size = allowPatterns.size();
                            for (int j = 0; j < size; j++) {
                                if (((Regex) allowPatterns.get(j)).matches(allowDomain)) {
                                    continue loop;
                                }
                            }
                        }
                        int allowDot = StringsKt.indexOf(allowDomain, '.', 0, false);
                        if (allowDot >= 0) {
                            String allowParent = allowDomain.substring(allowDot + 1);
                            Intrinsics.checkNotNullExpressionValue(allowParent, "substring(...)");
                            allowDomain = allowParent;
                            continue;
                        }
                        while (true) {
                            // Second pass, reached only when no exception matched: the host and
                            // then each parent is tested against the hashes and the block
                            // patterns. For ads.x.com the order is ads.x.com, then x.com, then
                            // com.
                            long hash = CharMatchers.hash(blockDomain, 0, blockDomain.length());
                            if (Arrays.binarySearch(rules.hashes, 0, rules.size, hash) >= 0) {
                                break matched;
                            }
                            ArrayList blockPatterns = rules.blockPatterns;
                            if (!blockPatterns.isEmpty()) {
                                int size = blockPatterns.size();
                                for (int j = 0; j < size; j++) {
                                    if (((Regex) blockPatterns.get(j)).matches(blockDomain)) {
                                        break matched;
                                    }
                                }
                            }
                            int blockDot = StringsKt.indexOf(blockDomain, '.', 0, false);
                            if (blockDot < 0) {
                                // No parent is left and nothing matched, so this list does not
                                // apply.
                                break;
                            }
                            String blockParent = blockDomain.substring(blockDot + 1);
                            Intrinsics.checkNotNullExpressionValue(blockParent, "substring(...)");
                            blockDomain = blockParent;
                        }
                    }
                    continue loop;
                }
            }
            // The first list that matches decides; a list marked security reports DANGEROUS rather
            // than BLOCK, along with the list's group and name.
            return new Decision(filterList.security ? Verdict.DANGEROUS : block, filterList.groupId, filterList.name);
        }
        // No list matched, so the host is allowed.
        return new Decision(allow, 6);
    }

    public final int ruleCount() {
        List stored = (List) rules.get();
        Intrinsics.checkNotNullExpressionValue(stored, "get(...)");
        List lists = stored;
        int total = 0;
        for (Object element : lists) {
            FilterList filterList = (FilterList) element;
            HostFilterIndex rules = filterList.rules;
            // Each index is sorted and deduplicated before counting, so size reflects unique
            // hashes; exact hosts and allow patterns are not counted.
            rules.sortAndDedupe();
            total += rules.size + rules.blockPatterns.size();
        }
        return total;
    }

    /**
     * The DNS-only fallback's decision for a host (no app is known there): checkHost, with ads
     * passing when ad blocking is browser-only, as FullTunnel.onQuery does for an unresolved app.
     */
    public final boolean isBlocked(Context context, String host) {
        Decision d = checkHost(host);
        // Only a decision in the ads group can be overridden, and only when browser_ads_only is
        // set in app_rules; every other verdict that is not ALLOW, DANGEROUS included, counts as
        // blocked.
        if (d.groupId.equals("ads") && context.getSharedPreferences("app_rules", 0).getBoolean("browser_ads_only", false)) {
            return false;
        }
        return d.verdict != Verdict.ALLOW;
    }

    /** Runs the refresh job on the background dispatcher. */
    public final Object refresh(Continuation continuation) {
        Object obj = BuildersKt.withContext(
                Dispatchers.getIO(),
                new BackgroundJob(this, null, 7),
                continuation
        );
        // Returns the suspension marker if withContext suspended, otherwise Unit.
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : Unit.INSTANCE;
    }
}

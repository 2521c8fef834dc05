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

    public static volatile FilterManager instance;

    public final Context          context;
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
        Verdict blocked = Verdict.BLOCK;
        Verdict verdict = Verdict.ALLOW;
        Intrinsics.checkNotNullParameter(host, "host");
        if (FilterListKind.WHITELIST.matchesDomain(context, host)) {
            return new Decision(verdict, 4);
        }
        if (FilterListKind.BLOCKLIST.matchesDomain(context, host)) {
            return new Decision(blocked, 4);
        }
        List fl = (List) rules.get();
        Intrinsics.checkNotNullExpressionValue(fl, "get(...)");
        List<FilterList> list = fl;

        loop:
        for (FilterList f : list) {
            HostFilterIndex rules = f.rules;
            if (!rules.sorted) {
                rules.sortAndDedupe();
            }
            int length = host.length();
            while (length > 0 && host.charAt(length - 1) == '.') {
                length--;
            }
            matched:
            {
                if (rules.exactHosts.isEmpty() && rules.allowPatterns.isEmpty() && rules.blockPatterns.isEmpty()) {
                    // Only hashed hosts: test the host and each of its parent domains.
                    for (int i = 0; i < length; i++) {
                        if (Arrays.binarySearch(rules.hashes, 0, rules.size, CharMatchers.hash(host, i, length)) >= 0) {
                            break matched;
                        }
                        i = StringsKt.indexOf(host, '.', i, false);
                        if (i < 0 || i >= length) {
                            break;
                        }
                    }
                    continue;
                }
                String substring = host.substring(0, length);
                Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                String lowerCase = substring.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = lowerCase;
                while (true) {
                    if (!rules.exactHosts.contains(lowerCase2)) {
                        ArrayList allowPatterns = rules.allowPatterns;
                        if (!allowPatterns.isEmpty()) {
                            int size = allowPatterns.size();
                            for (int j = 0; j < size; j++) {
                                if (((Regex) allowPatterns.get(j)).matches(lowerCase2)) {
                                    continue loop;
                                }
                            }
                        }
                        int indexOfChar = StringsKt.indexOf(lowerCase2, '.', 0, false);
                        if (indexOfChar >= 0) {
                            String substring2 = lowerCase2.substring(indexOfChar + 1);
                            Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
                            lowerCase2 = substring2;
                            continue;
                        }
                        while (true) {
                            long lowercaseHash = CharMatchers.hash(lowerCase, 0, lowerCase.length());
                            if (Arrays.binarySearch(rules.hashes, 0, rules.size, lowercaseHash) >= 0) {
                                break matched;
                            }
                            ArrayList blockPatterns = rules.blockPatterns;
                            if (!blockPatterns.isEmpty()) {
                                int size = blockPatterns.size();
                                for (int j = 0; j < size; j++) {
                                    if (((Regex) blockPatterns.get(j)).matches(lowerCase)) {
                                        break matched;
                                    }
                                }
                            }
                            int indexOfChar2 = StringsKt.indexOf(lowerCase, '.', 0, false);
                            if (indexOfChar2 < 0) {
                                break;
                            }
                            String substring4 = lowerCase.substring(indexOfChar2 + 1);
                            Intrinsics.checkNotNullExpressionValue(substring4, "substring(...)");
                            lowerCase = substring4;
                        }
                    }
                    continue loop;
                }
            }
            return new Decision(f.enabled ? Verdict.DANGEROUS : blocked, f.groupId, f.name);
        }
        return new Decision(verdict, 6);
    }

    public final int ruleCount() {
        List fl = (List) rules.get();
        Intrinsics.checkNotNullExpressionValue(fl, "get(...)");
        List list = fl;
        int total = 0;
        for (Object element : list) {
            FilterList f = (FilterList) element;
            HostFilterIndex rules = f.rules;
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
        return obj == CoroutineSingletons.COROUTINE_SUSPENDED ? obj : Unit.INSTANCE;
    }
}

/*
 * Keeps a domain list in SharedPreferences, in the file named by extras, under two string-set
 * keys: "domains" for normalized entries and "disabled" for entries switched off. addDomain and
 * removeDomain rewrite "domains", and setDomainEnabled rewrites "disabled". matchesDomain combines
 * both keys to decide whether a host, or any of its parent domains, is an enabled entry. Each
 * write reads the current set, builds a new one and saves it with apply.
 */
package app.domainfilter;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DomainValidator;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class DomainStore {

    // Holds the preferences file name, or an extras map when built with the no-arg constructor.
    public final Serializable extras;

    public DomainStore(String prefsName) {
        this.extras = prefsName;
    }

    public void addDomain(Context context, String domain) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(domain, "domain");
        // Input that DomainValidator.normalize turns into null is dropped without notice, so only
        // normalized forms are added here.
        String normalized = DomainValidator.normalize(domain);
        if (normalized == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);
        // A fresh set is built instead of changing the one returned by getStringSet, which Android
        // does not allow to be modified. Adding an entry that is already present leaves the stored
        // set unchanged.
        prefs.edit().putStringSet("domains", SetsKt.plus(CollectionsKt.toMutableSet(getDomains(context)), normalized)).apply();
    }


    /**
     * Returns the stored set itself, or an empty set when the key is absent.
     */
    public Set getDisabledDomains(Context context) {
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("disabled", SetsKt.emptySet());
        if (set == null) {
            return SetsKt.emptySet();
        }
        return set;
    }

    public List getDomains(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("domains", SetsKt.emptySet());
        List list = null;
        if (set != null) {
            // Sorting gives callers a stable alphabetical order, however the preferences store the
            // set.
            list = CollectionsKt.sorted(set);
        }


        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        return list;
    }

    public boolean matchesDomain(Context context, String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("domains", SetsKt.emptySet());

        // With no stored domains nothing can match, so the method goes straight to returning
        // false.
        if (set != null && !set.isEmpty()) {
            // Disabled entries are removed by exact string match, so only entries spelled as they
            // are stored in "domains" have any effect.
            Set disabled = getDisabledDomains(context);
            if (!disabled.isEmpty()) {
                if (disabled.isEmpty()) {
                    set = CollectionsKt.toMutableSet(set);
                } else {
                    Set newSet = new LinkedHashSet();
                    Iterator iter = set.iterator();
                    while (iter.hasNext()) {
                        Object o = iter.next();
                        if (!disabled.contains(o)) {
                            ((Collection) newSet).add(o);
                        }
                    }


                    set = (Set) newSet;
                }
            }

            // Dots are trimmed at both ends and case is folded with Locale.ROOT, so
            // "Ads.Example.COM." is looked up as "ads.example.com" whatever the device locale.
            String trimmedHost = StringsKt.trim(host, '.');
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");


            String lowercase = trimmedHost.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowercase, "toLowerCase(...)");
            String candidate = lowercase;

            // Each pass drops one leading label: "ads.example.com", then "example.com", then
            // "com". The first of these found in the set is a match, and a candidate with no dot
            // left ends the search unmatched. A host made only of dots trims to an empty string,
            // which matches only if that string is stored.
            while (!set.contains(candidate)) {
                int dot = StringsKt.indexOf(candidate, '.', 0, false);
                if (dot < 0) {
                    candidate = null;
                    break;
                }

                String parent = candidate.substring(dot + 1);
                Intrinsics.checkNotNullExpressionValue(parent, "substring(...)");
                candidate = parent;
            }


            if (candidate != null) {
                return true;
            }
        }
        return false;
    }

    public void removeDomain(Context context, String domain) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);

        // The domain is normalized before it is removed from "domains", but it is removed from
        // "disabled" exactly as given.
        prefs.edit().putStringSet("domains", SetsKt.minus(CollectionsKt.toMutableSet(getDomains(context)), DomainValidator.normalize(domain))).putStringSet("disabled", SetsKt.minus(getDisabledDomains(context), domain)).apply();
    }

    public void setDomainEnabled(Context context, String domain, boolean enabled) {
        Intrinsics.checkNotNullParameter(domain, "domain");
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);

        Set disabled = getDisabledDomains(context);
        // The domain goes into or out of "disabled" exactly as passed, without normalizing.
        prefs.edit().putStringSet("disabled", enabled ? SetsKt.minus(disabled, domain) : SetsKt.plus(disabled, domain)).apply();
    }

    public DomainStore() {
        this.extras = new LinkedHashMap();
    }
}

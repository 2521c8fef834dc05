package app.domainfilter;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DomainValidator;

import b5.h_2;

import app.text.d_2;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import n4.i;
import n4.q_2;
import n4.s_2;
import n4.v_2;

/**
 * Domain list kept in SharedPreferences under "domains", with entries excluded from matching kept
 * under "disabled".
 */
public abstract class DomainStore {

    // Holds the preferences file name, or an extras map when built with the no-arg constructor.
    public final Serializable extras;

    /**
     * Every preference method below casts extras to this file name, so use this constructor for
     * them.
     */
    public DomainStore(String prefsName) {
        this.extras = prefsName;
    }

    public void addDomain(Context context, String str) {
        h_2.e(context, "context");
        h_2.e(str, "domain");
        // Input that does not normalize is ignored, and nothing is written.
        String normalized = DomainValidator.normalize(str);
        if (normalized == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);
        // Writes a new set, because a set returned by getStringSet must not be modified in place.
        prefs.edit().putStringSet("domains", v_2.P(i.Y(getDomains(context)), normalized)).apply();
    }


    public Set getDisabledDomains(Context context) {
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("disabled", s_2.g);
        // Never returns null: a missing key or a null result gives the default set.
        if (set == null) {
            return s_2.g;
        }
        return set;
    }

    public List getDomains(Context context) {
        h_2.e(context, "context");
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("domains", s_2.g);
        List list = null;
        if (set != null) {
            list = i.S(set);
        }


        // Never returns null.
        if (list == null) {
            list = q_2.g;
        }
        return list;
    }

    /**
     * True when the host, or a suffix of it left after a dot, is listed and not disabled. A
     * missing or empty list gives false.
     */
    public boolean matchesDomain(Context context, String host) {
        h_2.e(host, "host");
        Set<String> set = context.getSharedPreferences((String) extras, 0).getStringSet("domains", s_2.g);

        if (set != null && !set.isEmpty()) {
            // Disabled entries are dropped into a fresh set, so the stored set is left untouched.
            Set disabled = getDisabledDomains(context);
            if (!disabled.isEmpty()) {
                if (disabled.isEmpty()) {
                    set = i.Y(set);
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

            String host2 = d_2.W0(host, '.');
            // Locale.ROOT keeps lowercasing independent of the device locale, such as the Turkish
            // dotted and dotless i.
            Locale locale = Locale.ROOT;
            h_2.d(locale, "ROOT");


            String lowercase = host2.toLowerCase(locale);
            h_2.d(lowercase, "toLowerCase(...)");
            String candidate = lowercase;

            // Each pass keeps only the text after the found dot, so the candidate shrinks until it
            // matches or has no dot left.
            while (!set.contains(candidate)) {
                int dot = d_2.C0(candidate, '.', 0, 6);
                if (dot < 0) {
                    candidate = null;
                    break;
                }

                String substr = candidate.substring(dot + 1);
                h_2.d(substr, "substring(...)");
                candidate = substr;
            }


            if (candidate != null) {
                return true;
            }
        }
        return false;
    }

    public void removeDomain(Context context, String domain) {
        h_2.e(domain, "domain");
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);

        // Both keys change in one editor and are applied together. "domains" uses the normalized
        // name, while "disabled" uses the name as given.
        prefs.edit().putStringSet("domains", v_2.O(i.Y(getDomains(context)), DomainValidator.normalize(domain))).putStringSet("disabled", v_2.O(getDisabledDomains(context), domain)).apply();
    }

    public void setDomainEnabled(Context context, String domain, boolean enabled) {
        h_2.e(domain, "domain");
        SharedPreferences prefs = context.getSharedPreferences((String) extras, 0);

        Set disabled = getDisabledDomains(context);
        // Only the disabled set changes, and the domain list stays as it is.
        prefs.edit().putStringSet("disabled", enabled ? v_2.O(disabled, domain) : v_2.P(disabled, domain)).apply();
    }

    /**
     * Map-backed form; the preference methods cannot be used with it.
     */
    public DomainStore() {
        this.extras = new LinkedHashMap();
    }
}

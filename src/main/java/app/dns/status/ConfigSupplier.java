/*
 * Supplies one of two fixed configuration values, chosen by kind when invoke runs. Kind 0 yields a
 * GroupFilter built from a comma-separated list of group ids. Any other kind yields an ordered map
 * from filter id to group id, parsed from comma-separated id:group pairs. GroupFilter wraps one
 * supplier of each kind in a lazy holder, so each value is built only on first access.
 */
package app.dns.status;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class ConfigSupplier implements Function0 {
    /**
     * Set once by the constructor and read on every invoke: 0 selects the group filter, and every
     * other value selects the filter-to-group map.
     */
    public final int kind;

    /** Kind 0 builds the group filter; any other kind maps each filter id to its group. */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The text is split on commas, each part is trimmed, and blank parts are dropped
                // before the rest is collected into a set, so a duplicate id collapses into one.
                Iterable parts = StringsKt.split("", new char[]{','}, false, 0);
                ArrayList trimmedParts = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
                Iterator it = parts.iterator();
                while (it.hasNext()) {
                    trimmedParts.add(StringsKt.trim((CharSequence) it.next()).toString());
                }
                ArrayList groupList = new ArrayList();
                Iterator it2 = trimmedParts.iterator();
                while (it2.hasNext()) {
                    Object part = it2.next();
                    String text = (String) part;
                    if (text.length() > 0) {
                        groupList.add(part);
                    }
                }
                Set<String> groupIds = CollectionsKt.toSet((Iterable<String>) groupList);
                return new GroupFilter(groupIds);
            default:
                Iterator it3 = StringsKt.split("sweep-security:security,sweep-base:ads", new char[]{','}, false, 0).iterator();
                ArrayList entries = new ArrayList();
                while (it3.hasNext()) {
                    Object entry = it3.next();
                    String text = (String) entry;
                    // Only entries containing a colon are kept; any entry without one is dropped
                    // rather than mapped.
                    if (StringsKt.contains(text, ':', false)) {
                        entries.add(entry);
                    }
                }
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                // Room for at least 16 entries is reserved, however few pairs there are.
                if (capacity < 16) {
                    capacity = 16;
                }
                LinkedHashMap groupsByFilter = new LinkedHashMap(capacity);
                Iterator it4 = entries.iterator();
                while (it4.hasNext()) {
                    String item = (String) it4.next();
                    // Each pair is split at its first colon and both sides are trimmed:
                    // "sweep-security:security" maps key sweep-security to group security, and
                    // "a:b:c" would map a to b:c. A repeated key keeps its first position but
                    // takes its last value.
                    groupsByFilter.put(StringsKt.trim(StringsKt.substringBefore(item, ':', item)).toString(), StringsKt.trim(StringsKt.substringAfter(item, ':', item)).toString());
                }
                return groupsByFilter;
        }
    }

    public ConfigSupplier(int kind) {
        this.kind = kind;
    }
}

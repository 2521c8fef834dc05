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
    public final int kind;

    /** Kind 0 builds the group filter; any other kind maps each filter id to its group. */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Iterable iterable = StringsKt.split("", new char[]{','}, false, 0);
                ArrayList list = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    list.add(StringsKt.trim((CharSequence) it.next()).toString());
                }
                ArrayList list2 = new ArrayList();
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    String str = (String) next;
                    if (str.length() > 0) {
                        list2.add(next);
                    }
                }
                Set<String> linkedHashSet = CollectionsKt.toSet((Iterable<String>) list2);
                return new GroupFilter(linkedHashSet);
            default:
                Iterator it3 = StringsKt.split("sweep-security:security,sweep-base:ads", new char[]{','}, false, 0).iterator();
                ArrayList list3 = new ArrayList();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    String str2 = (String) next2;
                    if (StringsKt.contains(str2, ':', false)) {
                        list3.add(next2);
                    }
                }
                int iMapCapacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(list3, 10));
                if (iMapCapacity < 16) {
                    iMapCapacity = 16;
                }
                LinkedHashMap destination = new LinkedHashMap(iMapCapacity);
                Iterator it4 = list3.iterator();
                while (it4.hasNext()) {
                    String item = (String) it4.next();
                    destination.put(StringsKt.trim(StringsKt.substringBefore(item, ':', item)).toString(), StringsKt.trim(StringsKt.substringAfter(item, ':', item)).toString());
                }
                return destination;
        }
    }

    public ConfigSupplier(int i) {
        this.kind = i;
    }
}

package app.dns.status;

import app.collections.CollectionHelpers;
import app.collections.CollectionsUtil;
import app.collections.MapUtils;
import app.functions.Action;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public final class ConfigSupplier implements Action {
    public final int kind;

    /** Kind 0 builds the group filter; any other kind maps each filter id to its group. */
    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                Iterable iterable = StringUtils.split("", new char[]{','});
                ArrayList list = new ArrayList(CollectionHelpers.sizeOf(iterable));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    list.add(StringUtils.trim((String) it.next()).toString());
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
                Set<String> linkedHashSet = CollectionsUtil.toSet((Iterable) list2);
                return new GroupFilter(linkedHashSet);
            default:
                Iterator it3 = StringUtils.split("sweep-security:security,sweep-base:ads", new char[]{','}).iterator();
                ArrayList list3 = new ArrayList();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    String str2 = (String) next2;
                    if (StringUtils.containsChar(str2, ':')) {
                        list3.add(next2);
                    }
                }
                int iMapCapacity = MapUtils.mapCapacity(CollectionHelpers.sizeOf(list3));
                if (iMapCapacity < 16) {
                    iMapCapacity = 16;
                }
                LinkedHashMap destination = new LinkedHashMap(iMapCapacity);
                Iterator it4 = list3.iterator();
                while (it4.hasNext()) {
                    String item = (String) it4.next();
                    destination.put(StringUtils.trim(StringUtils.substringBefore(item, ':')).toString(), StringUtils.trim(StringUtils.substringAfter(item, ':')).toString());
                }
                return destination;
        }
    }

    public ConfigSupplier(int i) {
        this.kind = i;
    }
}

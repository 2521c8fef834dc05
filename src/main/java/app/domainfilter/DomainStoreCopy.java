/*
 * Makes a DomainStore whose extras map starts with the entries of another store's map, or of
 * EmptyExtras.INSTANCE by default.
 */
package app.domainfilter;

import b5.h_2;

import java.util.LinkedHashMap;

public final class DomainStoreCopy extends DomainStore {

    public DomainStoreCopy() {
        this(EmptyExtras.INSTANCE);
    }

    /**
     * The implicit DomainStore() call creates this map first. other must also hold a
     * LinkedHashMap, or the cast throws ClassCastException.
     */
    public DomainStoreCopy(DomainStore other) {
        h_2.e(other, "initialExtras");
        LinkedHashMap extras = (LinkedHashMap) other.extras;
        ((LinkedHashMap) this.extras).putAll(extras);
    }
}

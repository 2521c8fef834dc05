/*
 * Adapts an android.os.LocaleList to LocaleListInterface by passing every query to the wrapped
 * list. LocaleListCompat.create picks this implementation on API 24 and above.
 */
package app.locale;

import android.os.LocaleList;

import java.util.Locale;

import util.ObjectUtils;

public final class PlatformLocaleList implements LocaleListInterface {
    public final LocaleList list;

    public PlatformLocaleList(Object localeList) {
        // Anything other than a LocaleList fails here with a ClassCastException.
        this.list = (LocaleList) localeList;
    }

    @Override
    public final Object getLocaleList() {
        return this.list;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is decided on the underlying objects returned by getLocaleList, not on the
        // wrappers themselves.
        return ObjectUtils.areEqual(((LocaleListInterface) other).getLocaleList(), this.list);
    }

    @Override
    public final int hashCode() {
        return this.list.hashCode();
    }

    @Override
    public final String toString() {
        return this.list.toString();
    }

    @Override
    public final Locale get(int index) {
        return this.list.get(index);
    }

    @Override
    public final boolean isEmpty() {
        return this.list.isEmpty();
    }

    @Override
    public final int size() {
        return this.list.size();
    }

    @Override
    public final String languageTags() {
        return this.list.toLanguageTags();
    }
}

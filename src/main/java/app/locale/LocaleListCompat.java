/*
 * Builds locale lists from comma-separated language tags or Locale arrays, and wraps each list in
 * a PlatformLocaleList on API 24 and above or a FallbackLocaleList otherwise. Equality, hashing
 * and text all delegate to that wrapper.
 */
package app.locale;

import android.os.Build;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = create(new Locale[0]);
    public final LocaleListInterface impl;

    public LocaleListCompat(LocaleListInterface locales) {
        this.impl = locales;
    }

    public static LocaleListCompat forLanguageTags(String list) {
        if (list == null || list.isEmpty()) {
            return EMPTY;
        }
        // The -1 limit keeps trailing empty pieces: "en-US,fr" gives two locales, and "en-US,"
        // also gives two, the second built from an empty tag.
        String[] languages = list.split(",", -1);
        Locale[] localeArray = new Locale[languages.length];
        for (int i = 0; i < localeArray.length; i++) {
            localeArray[i] = LocaleUtils.toLocale(languages[i]);
        }
        return create(localeArray);
    }

    public static LocaleListCompat create(Locale... locales) {
        if (Build.VERSION.SDK_INT >= 24) {
            return new LocaleListCompat(new PlatformLocaleList(Api24Impl.toLocaleList(locales)));
        }
        return new LocaleListCompat(new FallbackLocaleList(locales));
    }

    @Override
    public final boolean equals(Object other) {
        return (other instanceof LocaleListCompat) && this.impl.equals(((LocaleListCompat) other).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.toString();
    }
}

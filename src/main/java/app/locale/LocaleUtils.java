/*
 * Turns language tags into Locale objects and decides whether one locale matches another. The two
 * entries in pseudoLocales are handled specially: they match only a locale equal to themselves,
 * because the equality check runs before the pseudo-locale checks.
 */
package app.locale;

import java.util.Locale;

import script.LocaleScript;

public abstract class LocaleUtils {
    /**
     * Any comparison where exactly one side is en-XA or ar-XB, or where both are but they differ,
     * ends in false.
     */
    public static final Locale[] pseudoLocales = {new Locale("en", "XA"), new Locale("ar", "XB")};


    public static Locale toLocale(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    // Equal locales match; otherwise the language must agree, neither may be a pseudo-locale,
    // and the scripts (or, without a script, the countries) must agree.
    public static boolean matchesLocale(Locale language, Locale locale) {
        if (language.equals(locale)) {
            return true;
        }
        if (!language.getLanguage().equals(locale.getLanguage())) {
            return false;
        }
        Locale[] locales = pseudoLocales;
        int length = locales.length;
        for (int i2 = 0; i2 < length; i2++) {
            if (locales[i2].equals(language)) {
                return false;
            }
        }
        int length2 = locales.length;
        for (int i3 = 0; i3 < length2; i3++) {
            if (locales[i3].equals(locale)) {
                return false;
            }
        }
        String script = LocaleScript.getScript(language);
        // Only the first locale's script picks this branch. With an empty script, a first locale
        // of "fr" accepts "fr-CA", while "fr-FR" also needs the second locale's country to be FR.
        if (script.isEmpty()) {
            String country = language.getCountry();
            return country.isEmpty() || country.equals(locale.getCountry());
        }
        return script.equals(LocaleScript.getScript(locale));
    }
}

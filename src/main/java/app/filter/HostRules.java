/*
 * Maps domain names to company names, loaded from a JSON file's "domains" object and queried by
 * host. load reads the file and parseRules builds a fresh HashMap. Only a fully parsed map
 * replaces cache, and it replaces it as a whole, so lookup, which keeps its own reference, never
 * sees a half-built map.
 */
package app.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.ResultKt;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class HostRules {
    /**
     * Starts empty, so lookup returns null before any successful load; it is typed Object and cast
     * to Map where read.
     */
    public static volatile Object cache = MapsKt.emptyMap();

    // Reads the domain rules from a JSON file; on any failure the current rules stay in place.
    public static void load(File file) {
        InputStreamReader reader;
        try {
            Charset charset = Charsets.UTF_8;
            reader = new InputStreamReader(new FileInputStream(file), charset);
        } catch (Throwable th) {
            // The failure is wrapped and dropped, and the method returns without touching cache.
            ResultKt.createFailure(th);
            return;
        }
        String text;
        try {
            text = TextStreamsKt.readText(reader);
        } catch (Throwable th) {
            Throwable failure = th;
            try {
                // Closes the reader while keeping the read error as the failure that is dropped.
                CloseableKt.closeFinally(reader, th);
            } catch (Throwable closeFailure) {
                failure = closeFailure;
            }
            ResultKt.createFailure(failure);
            return;
        }
        try {
            // If close or parsing throws, cache keeps its old map, since it is assigned only after
            // parseRules returns.
            reader.close();
            cache = parseRules(text);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    // Looks the host up, then each parent domain, as long as the name still contains a dot.
    public static String lookup(String host) {
        Object rules = cache;
        // Example: "Ads.Example.com" becomes "ads.example.com", then "ads.example.com" and
        // "example.com" are tried; "com" has no dot, so a bare top-level name is never looked up.
        String name = host.toLowerCase(Locale.ROOT);
        for (; StringsKt.contains(name, '.', false); name = StringsKt.substringAfter(name, '.', name)) {
            String company = (String) ((Map) rules).get(name);
            if (company != null) {
                return company;
            }
        }
        return null;
    }

    public static HashMap<String, String> parseRules(String json) throws JSONException {
        String company;
        JSONObject domains = new JSONObject(json).getJSONObject("domains");
        HashMap<String, String> companies = new HashMap<>(domains.length());
        Iterator<String> keys = domains.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            company = domains.getString(key);
            // Skips blank company names and ones equal to their key ignoring case, so
            // "example.com" mapped to "EXAMPLE.COM" is dropped.
            if (!StringsKt.isBlank(company) && !company.equalsIgnoreCase(key)) {
                companies.put(key, company);
            }
        }
        return companies;
    }
}

package app.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

/**
 * Normalises a domain for the user allow and block lists, as DomainStore stores and matches it.
 */
public final class DomainValidator {
    private DomainValidator() {
    }

    /**
     * Trims, lower-cases and drops a leading "*." and outer dots. Returns null unless the rest is a
     * host name with at least two labels of letters, digits, '-' and '_' (1 to 63 each, no '-' at
     * either end, 253 characters at most).
     */
    public static String normalize(String domain) {
        String host = domain.trim().toLowerCase(Locale.ROOT);
        if (host.startsWith("*.")) {
            host = host.substring(2);
        }
        int start = 0;
        int end = host.length();
        while (start < end && host.charAt(start) == '.') {
            start++;
        }
        while (end > start && host.charAt(end - 1) == '.') {
            end--;
        }
        host = host.substring(start, end);
        if (host.isEmpty() || host.length() > 253 || host.indexOf('.') < 0) {
            return null;
        }
        for (String label : host.split("\\.", -1)) {
            if (label.isEmpty() || label.length() > 63 || label.startsWith("-") || label.endsWith("-")) {
                return null;
            }
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_')) {
                    return null;
                }
            }
        }
        return host;
    }

    /**
     * The saved custom upstream DNS entries as (name, comma-joined servers), kept as a JSON array in
     * the "vpn" preferences under "upstreams". A missing or unreadable value gives an empty list.
     */
    public static List<Pair<String, String>> loadUpstreams(Context context) {
        ArrayList<Pair<String, String>> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(context.getSharedPreferences("vpn", 0).getString("upstreams", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                entries.add(new Pair<>(entry.getString("name"), entry.getString("servers")));
            }
        } catch (JSONException e) {
            entries.clear();
        }
        return entries;
    }

    /** Replaces the saved custom upstream entries with the given (name, servers) pairs. */
    public static void saveUpstreams(Context context, List<?> upstreams) {
        JSONArray array = new JSONArray();
        try {
            for (Object item : upstreams) {
                Pair<?, ?> entry = (Pair<?, ?>) item;
                array.put(new JSONObject().put("name", entry.getFirst()).put("servers", entry.getSecond()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        context.getSharedPreferences("vpn", 0).edit().putString("upstreams", array.toString()).apply();
    }
}

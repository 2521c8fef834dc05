package app.util;

import java.util.Locale;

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
}

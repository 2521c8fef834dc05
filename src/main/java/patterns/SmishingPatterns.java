package patterns;

import kotlin.text.Regex;

/** Patterns for text (SMS) scam reports. */
public final class SmishingPatterns {
    /** A link in a message: a URL with a scheme, a www. address, or a bare domain name (with its path). */
    public static final Regex linkDetector = new Regex(
            "(?i)(?:https?://|www\\.)[^\\s<>\"]+|\\b[a-z0-9-]+(?:\\.[a-z0-9-]+)*\\.[a-z]{2,}(?:/[^\\s<>\"]*)?");

    private SmishingPatterns() {
    }
}

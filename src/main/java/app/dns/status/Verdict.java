package app.dns.status;

/**
 Verdict for a host lookup.
 */
public enum Verdict {
    ALLOW,
    BLOCK,
    /**
     * Ordinal order follows declaration order: ALLOW, BLOCK, DANGEROUS.
     */
    DANGEROUS;
}

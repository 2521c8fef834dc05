package com.brarivex.firestack.backend;

/**
 * DNSListener contains DNS event callbacks for reporting and interaction.
 */
public interface DNSListener extends ResolverListener {
    /**
     * These three overrides restate the ResolverListener callbacks under DNSListener.
     */
    @Override
    void onDNSAdded(String id);

    @Override
    void onDNSRemoved(String id);

    @Override
    void onDNSStopped();

    void onResponse(DNSSummary summary);

    // Callbacks for onPrequery always return non-nil results.
    // DomainOpts must contain UID, which contains app uid domain
    // is resolved for.
    DomainOpts onPrequery(String qname, String qtype, String transportId, long hint);

    // Callbacks for onQuery always return non-nil results.
    // DNSOpts must contain UID, which contains app uid domain
    // is resolved for; also includes blocklists for this query.
    DNSOpts onQuery(String qname, String qtype, String transportId, long hint);

    /**
     * Takes the current opts together with the upstream answer, and returns DNSOpts for that
     * transport.
     */
    DNSOpts onUpstreamAnswer(String transportId, DNSSummary summary, DNSOpts opts, String answer);
}

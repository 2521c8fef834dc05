package com.brarivex.firestack.backend;

/**
 * DNSResolver provides high-level apis for DNS query resolution.
 */
public interface DNSResolver extends DNSStatusProvider, DNSTransportMult, DNSTransportProvider, DNSTransportMultProvider, RDNSResolver {
    /**
     * Redeclares status from DNSStatusProvider, so resolvers report an int status.
     */
    @Override
    int status();
}

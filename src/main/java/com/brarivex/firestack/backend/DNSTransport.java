package com.brarivex.firestack.backend;

/**
 * DNSTransport resolves DNS messages over some out-band transport.
 */
public interface DNSTransport extends DNSStatusProvider {
    /**
     * id is the key that DNSTransportMult uses in get and remove.
     */
    String id();

    String type();

    /**
     * Returns the relay proxy of this transport, may be null.
     *
     * @return relay proxy, or null
     */
    Proxy getRelay();

    String getAddr();

    // p50 returns the p50 latency of this transport
    long p50();

    String originalAddr();

    // measure returns a measurement run for this transport
    DNSMeasurement measure(String domains, int iterations, int timeout);

    @Override
    int status();
}

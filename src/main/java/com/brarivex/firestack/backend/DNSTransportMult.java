package com.brarivex.firestack.backend;

/**
 * DNSTransportMult provides support for holding multiple transports.
 */
public interface DNSTransportMult extends DNSTransportProvider {
    // liveTransports returns live transports as a comma-sep list
    String liveTransports();

    @Override
    DNSTransport get(String id);

    /**
     * add and remove report their outcome as a boolean. liveTransports and refresh return id lists
     * as strings.
     */
    boolean add(DNSTransport dnsTransport);

    boolean remove(String id);

    // refresh tries to re-establish all transports in mult
    // returns: a space seperated list of transport ids
    String refresh();

    // getIPs returns the IPs used by this transport or it's proxy
    @Override
    String getIPs(String id);
}

package com.brarivex.firestack.backend;

/**
 * get accepts a csv of ids, while getIPs accepts exactly one.
 */
public interface DNSTransportProvider {
    /* id :: service id's csv */
    DNSTransport get(String id);

    /* id :: single service id */
    String getIPs(String id);
}

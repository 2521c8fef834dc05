/*
 * Looks up a DNSTransportMult by its string id through getMult.
 */
package com.brarivex.firestack.backend;

public interface DNSTransportMultProvider {
    DNSTransportMult getMult(String id);
}

/*
 * A resolver handle that is also a DNSTransport and DNSStatusProvider, exposing address, original
 * address, relay Proxy, id, type, status and p50, plus a measure call over domains.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSMeasurement;
import com.brarivex.firestack.backend.DNSStatusProvider;
import com.brarivex.firestack.backend.DNSTransport;
import com.brarivex.firestack.backend.Proxy;

public interface DefaultDNS extends DNSStatusProvider, DNSTransport {
    String getAddr();
    Proxy getRelay();
    String id();
    long p50();
    String type();
    String originalAddr();
    int status();
    DNSMeasurement measure(String domains, int iterations, int timeout);
}

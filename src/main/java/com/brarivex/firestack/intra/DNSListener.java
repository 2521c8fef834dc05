package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;

/**
 * DNS lifecycle and per-query hooks. It extends ResolverListener, so one object serves both intra
 * and backend callers.
 */
public interface DNSListener extends ResolverListener {
    void onDNSAdded(String p0);
    void onDNSRemoved(String p0);
    void onDNSStopped();
    DNSOpts onQuery(String p0, String p1, String p2, long p3);
    void onResponse(DNSSummary p0);
    DNSOpts onUpstreamAnswer(String p0, DNSSummary p1, DNSOpts p2, String p3);
    DomainOpts onPrequery(String p0, String p1, String p2, long p3);
}

/*
 * DNS callbacks: notices as entries are added or removed by id or stopped, a prequery hook
 * returning DomainOpts, a query hook returning DNSOpts, the response summary, and an
 * upstream-answer hook returning DNSOpts.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;

public interface DNSListener extends ResolverListener {
    void onDNSAdded(String id);
    void onDNSRemoved(String id);
    void onDNSStopped();
    DNSOpts onQuery(String network, String uid, String domain, long qtype);
    void onResponse(DNSSummary summary);
    DNSOpts onUpstreamAnswer(String p0, DNSSummary p1, DNSOpts p2, String p3);
    DomainOpts onPrequery(String network, String uid, String domain, long qtype);
}

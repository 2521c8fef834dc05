package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;
import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

/**
 * Single object that receives every callback the tunnel makes: flows, DNS, proxies, services and
 * socket control. It is passed to connect, newTunnel and newTunnel2. Methods inherited under the
 * same name from the backend and intra interfaces are redeclared here, so one implementation
 * satisfies all of them.
 */
public interface Bridge extends com.brarivex.firestack.backend.Controller, com.brarivex.firestack.backend.DNSListener, com.brarivex.firestack.backend.ProxyListener, ResolverListener, com.brarivex.firestack.backend.ServerListener, Controller, DNSListener, FlowListener, Listener, ProxyListener, ServerListener {
    void bind4(String p0, String p1, long p2);
    void bind6(String p0, String p1, long p2);
    Mark flow(int p0, int p1, String p2, String p3, String p4, String p5, String p6, String p7, boolean p8);
    void flowing(Mark p0);
    Mark inflow(int p0, int p1, String p2, String p3);
    void onDNSAdded(String p0);
    void onDNSRemoved(String p0);
    void onDNSStopped();
    void onProxiesStopped();
    void onProxyAdded(String p0, String p1);
    void onProxyRemoved(String p0, String p1);
    void onProxyStopped(String p0, String p1);
    void onProxyUpdated(String p0, String p1);
    DNSOpts onQuery(String p0, String p1, String p2, long p3);
    void onResponse(DNSSummary p0);
    void onSvcComplete(ServerSummary p0);
    /**
     * Returns DNSOpts after an upstream answer, alongside the DNSOpts that onQuery returned
     * earlier for the query.
     */
    DNSOpts onUpstreamAnswer(String p0, DNSSummary p1, DNSOpts p2, String p3);
    void postflow(FlowSummary p0);
    DomainOpts onPrequery(String p0, String p1, String p2, long p3);
    PreMark preflow(int p0, int p1, String p2, String p3);
    void protect(String p0, long p1);
    Tab svcRoute(String p0, String p1, String p2, String p3, String p4);
}

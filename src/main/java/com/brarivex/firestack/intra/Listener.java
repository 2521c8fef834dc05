/*
 * Declares the listener type that joins DNS, flow, proxy and server callbacks without bind4, bind6
 * or protect. Bridge extends it and adds those three, so any Bridge is also a Listener but a
 * Listener is not a Controller. Intra.proxyListener implements it with native methods for a
 * listener on the native side.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;
import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

/**
 * Extends the backend and intra forms of the DNS, proxy and server listener types plus
 * ResolverListener and FlowListener; restating the methods lets one implementation satisfy each
 * parent at once.
 */
public interface Listener extends com.brarivex.firestack.backend.DNSListener, com.brarivex.firestack.backend.ProxyListener, ResolverListener, com.brarivex.firestack.backend.ServerListener, DNSListener, FlowListener, ProxyListener, ServerListener {
    Mark flow(int proto, int uid, String src, String dst, String realIps, String domains, String blocklists, String blrule, boolean blocked);
    void flowing(Mark mark);
    Mark inflow(int proto, int uid, String src, String dst);
    void onDNSAdded(String id);
    void onDNSRemoved(String id);
    void onDNSStopped();
    void onProxiesStopped();
    void onProxyAdded(String p0, String p1);
    void onProxyRemoved(String p0, String p1);
    void onProxyStopped(String p0, String p1);
    void onProxyUpdated(String p0, String p1);
    DNSOpts onQuery(String network, String uid, String domain, long qtype);
    void onResponse(DNSSummary summary);
    void onSvcComplete(ServerSummary summary);
    DNSOpts onUpstreamAnswer(String p0, DNSSummary p1, DNSOpts p2, String p3);
    void postflow(FlowSummary summary);
    DomainOpts onPrequery(String network, String uid, String domain, long qtype);
    PreMark preflow(int proto, int uid, String src, String dst);
    Tab svcRoute(String p0, String p1, String p2, String p3, String p4);
}

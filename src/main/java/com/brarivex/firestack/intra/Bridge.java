/*
 * Declares one callback type that joins the bind4, bind6 and protect calls with the DNS, flow,
 * proxy and server callbacks. An implementation is passed with a DefaultDNS to Intra.connect,
 * connect2, newTunnel or newTunnel2, or alone to connect3. Intra.proxyBridge implements it with
 * native methods, so a Bridge that lives on the native side can also be called from Java.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;
import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

/**
 * Extends both the backend and intra forms of the listener types and restates their methods here,
 * so one object satisfies each parent; where two parents declare the same signature, the single
 * method below covers both.
 */
public interface Bridge extends com.brarivex.firestack.backend.Controller, com.brarivex.firestack.backend.DNSListener, com.brarivex.firestack.backend.ProxyListener, ResolverListener, com.brarivex.firestack.backend.ServerListener, Controller, DNSListener, FlowListener, Listener, ProxyListener, ServerListener {
    void bind4(String p0, String p1, long p2);
    void bind6(String p0, String p1, long p2);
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
    void protect(String p0, long p1);
    Tab svcRoute(String p0, String p1, String p2, String p3, String p4);
}

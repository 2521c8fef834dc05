package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSOpts;
import com.brarivex.firestack.backend.DNSSummary;
import com.brarivex.firestack.backend.DomainOpts;
import com.brarivex.firestack.backend.ResolverListener;
import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

/**
 * Same callbacks as Bridge minus the Controller methods bind4, bind6 and protect. The
 * redeclarations merge identically named methods from the backend and intra interfaces into one
 * signature each, so a single implementation serves both packages.
 */
public interface Listener extends com.brarivex.firestack.backend.DNSListener, com.brarivex.firestack.backend.ProxyListener, ResolverListener, com.brarivex.firestack.backend.ServerListener, DNSListener, FlowListener, ProxyListener, ServerListener {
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
    DNSOpts onUpstreamAnswer(String p0, DNSSummary p1, DNSOpts p2, String p3);
    /**
     * Receives the FlowSummary for a finished flow; its fields are read from Go through native
     * getters.
     */
    void postflow(FlowSummary p0);
    DomainOpts onPrequery(String p0, String p1, String p2, long p3);
    PreMark preflow(int p0, int p1, String p2, String p3);
    Tab svcRoute(String p0, String p1, String p2, String p3, String p4);
}

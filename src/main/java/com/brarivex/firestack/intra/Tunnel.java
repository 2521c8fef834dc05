/*
 * Interface for a tunnel handle: link and MTU control, restart and teardown, status checks, a pcap
 * path, connection closing, and accessors for its resolver, proxies and services.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.DNSResolver;
import com.brarivex.firestack.backend.NetStat;
import com.brarivex.firestack.backend.Proxies;
import com.brarivex.firestack.backend.Services;

public interface Tunnel
{
    boolean enabled();
    
    void disconnect();
    
    void unlink();
    
    boolean setLinkMtu(final long mtu);
    
    void setLinkAndRoutes(final long p0, final long p1, final long p2);
    
    void setLinkAndRoutes2(final long p0, final long p1, final long p2, final long p3);
    
    void restart(final long p0, final long p1, final long p2, final long p3);
    
    int mtu();
    
    NetStat stat();
    
    DNSResolver getResolver();
    
    Proxies getProxies();
    
    Services getServices();
    
    void setPcap(final String path);
    
    /**
     * Takes the connection IDs as one string and answers with a string.
     */
    String closeConns(final String cids);
    
    boolean isConnected();
}

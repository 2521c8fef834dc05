package com.brarivex.firestack.backend;

/**
 * Callbacks for DNS transports joining and leaving the resolver.
 */
public interface ResolverListener {
    void onDNSAdded(String id);

    void onDNSRemoved(String id);

    void onDNSStopped();
}

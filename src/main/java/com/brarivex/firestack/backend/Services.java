/*
 * Declares a registry of Server objects keyed by string id, with get, add, remove, bridge,
 * removeAll and refresh.
 */
package com.brarivex.firestack.backend;

public interface Services {

    Server getServer(String id);

    Server addServer(String id, String addr);

    boolean removeServer(String id);

    void bridge(String src, String dst);

    void removeAll();
    
    String refreshServers();

}

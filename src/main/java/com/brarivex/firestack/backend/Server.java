/*
 * Declares a server's lifecycle (start, stop, refresh), its identity and address, and a hop to a
 * Proxy.
 */
package com.brarivex.firestack.backend;

public interface Server extends DNSStatusProvider {
    void hop(Proxy p);
    String getAddr();
    void start();
    void stop();
    String id();
    String type();
    void refresh();
}

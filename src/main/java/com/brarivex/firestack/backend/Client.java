package com.brarivex.firestack.backend;

/**
 * Client exposes IPv4 and IPv6 metadata.
 */
public interface Client {
    /**
     * Each call returns IPMetadata; iP6 is the IPv6 counterpart of this one.
     */
    IPMetadata iP4();
    IPMetadata iP6();
}

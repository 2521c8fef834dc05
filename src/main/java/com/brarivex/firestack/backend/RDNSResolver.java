package com.brarivex.firestack.backend;

/**
 * Resolver side of reverse DNS lookups.
 */
public interface RDNSResolver {
}

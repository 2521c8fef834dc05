package com.brarivex.firestack.backend;

/**
 * Reverse DNS details of a connection.
 */
public interface RDNSInfo {
}

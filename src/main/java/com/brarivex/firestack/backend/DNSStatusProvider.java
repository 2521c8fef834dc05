/*
 * Declares one method, status(), reporting a status as an int.
 */
package com.brarivex.firestack.backend;

public interface DNSStatusProvider {
    int status();
}

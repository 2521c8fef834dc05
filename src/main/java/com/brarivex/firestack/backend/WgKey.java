/*
 * Declares a key with a zero test, mult to another WgKey, and hex or base64 text.
 */
package com.brarivex.firestack.backend;

public interface WgKey {
    boolean isZero();

    WgKey mult();

    String hex();

    String base64();
}

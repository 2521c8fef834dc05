/*
 * Exposes RpnServer entries by long index, their count, and a byte-array form.
 */
package com.brarivex.firestack.backend;

public interface RpnServers {
    RpnServer get(long idx);

    byte[] json();

    long len();
}

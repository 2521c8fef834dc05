package com.brarivex.firestack.backend;

/**
 * What an account on the paid network is entitled to.
 */
public interface RpnEntitlement {
}

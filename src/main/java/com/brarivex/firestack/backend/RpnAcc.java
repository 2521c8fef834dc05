package com.brarivex.firestack.backend;

/**
 * An account on the paid network.
 */
public interface RpnAcc {
}

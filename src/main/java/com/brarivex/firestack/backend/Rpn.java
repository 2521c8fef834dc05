package com.brarivex.firestack.backend;

/**
 * The proxies of the paid network.
 */
public interface Rpn {
}

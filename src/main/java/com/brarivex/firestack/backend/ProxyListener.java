package com.brarivex.firestack.backend;

/**
 * Callbacks for proxy changes.
 */
public interface ProxyListener {
}

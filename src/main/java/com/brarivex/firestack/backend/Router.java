package com.brarivex.firestack.backend;

/**
 * Routes connections through a proxy.
 */
public interface Router {
}

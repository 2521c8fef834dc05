/*
 * Callbacks taking a socket as a long handle, to protect it or bind it.
 */
package com.brarivex.firestack.backend;

/**
 * Controller binds and protects sockets.
 */
public interface Controller {
    void protect(String network, long sock);
    void bind4(String baddr1, String baddr2, long sock);
    void bind6(String baddr1, String baddr2, long sock);
}

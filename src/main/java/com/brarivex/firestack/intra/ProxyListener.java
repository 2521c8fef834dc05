/*
 * Callback interface: four proxy events each pass two strings, and one event reports that all
 * proxies stopped.
 */
package com.brarivex.firestack.intra;

public interface ProxyListener
{
    void onProxyAdded(final String p0, final String p1);
    
    void onProxyRemoved(final String p0, final String p1);
    
    void onProxyUpdated(final String p0, final String p1);
    
    void onProxyStopped(final String p0, final String p1);
    
    void onProxiesStopped();
}

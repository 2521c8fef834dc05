/*
 * Declares a registry of Proxy objects keyed by string id, with calls to add, get, check, remove
 * and refresh them, and with hop and testHop between two aliases.
 */
package com.brarivex.firestack.backend;

public interface Proxies {
	public String refreshProxies();
	public Router router();
	public Rpn rpn();
	public Proxy getProxy(String id);
	public Proxy underlay(String id, Controller pipctrl);
	public boolean hasProxy(String id);
	public Proxy addProxy(String id, String type);
	public boolean removeProxy(String id);
	public void hop(String aliasA, String aliasB);
	public String testHop(String aliasA, String aliasB);
}

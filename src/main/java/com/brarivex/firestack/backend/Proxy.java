/*
 * Interface for one proxy that extends DNSStatusProvider, redeclaring status() with @Override, and
 * adds identity, lifecycle and ping methods.
 */
package com.brarivex.firestack.backend;

public interface Proxy extends DNSStatusProvider {
	public String getAddr();
	public String type();
	public String id();
	public String dns();
	public void refresh();
	public Client client();
	@Override
	public int status();
	public Router router();
	public boolean ping();
	public boolean pause();
	public boolean resume();
	public void stop();
}

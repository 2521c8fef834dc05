/*
 * Single-method interface: uip takes an address string and returns a byte array.
 */
package com.brarivex.firestack.backend;

public interface Protector {
	public byte[] uip(String addr);
}

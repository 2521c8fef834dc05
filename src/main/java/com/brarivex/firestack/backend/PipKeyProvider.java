/*
 * Declares blind, finalize with a token string, bid and msg.
 */
package com.brarivex.firestack.backend;

public interface PipKeyProvider {
	public PipKeyState blind();
	public PipKey finalize(String tkn);
	public String bid();
	public PipMsg msg();
}

/*
 * Callback interface with drain, taking pid, seq and limit, and with onClose.
 */
package com.brarivex.firestack.backend;

public interface LogConsumer {
	public long drain(long pid, long seq, long limit);
	public boolean onClose();
}

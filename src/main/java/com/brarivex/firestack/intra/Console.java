/*
 * Accepts log lines by level, or a descriptor or memory region for logging.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.LogConsumer;

public interface Console {
    void log(int level, String msg);
    boolean logFD(long fd);
    LogConsumer logMemFD(long fd, long addr, long size, long cap);
}

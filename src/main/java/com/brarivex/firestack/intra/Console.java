package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.LogConsumer;

/**
 * Log sink installed through Intra.setupConsole; logFD and logMemFD take numeric arguments.
 */
public interface Console {
    void log(int p0, String p1);
    boolean logFD(long p0);
    LogConsumer logMemFD(long p0, long p1, long p2, long p3);
}

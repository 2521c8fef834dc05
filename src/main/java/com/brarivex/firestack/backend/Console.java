package com.brarivex.firestack.backend;

/**
 * Console is the callback interface to sync Go logs to native/java.
 */
public interface Console {
    boolean logFD(long fd);
    /**
     * Takes a descriptor plus an address, a size and a capacity, and returns a LogConsumer.
     */
    LogConsumer logMemFD(long fd, long addr, long size, long cap);
    void log(int level, String msg);
}

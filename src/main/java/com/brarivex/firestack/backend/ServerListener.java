/*
 * Callbacks: svcRoute answers with a Tab, and onSvcComplete receives a ServerSummary.
 */
package com.brarivex.firestack.backend;

public interface ServerListener {
    Tab svcRoute(String type, String sid, String pid, String cid, String msg);

    void onSvcComplete(ServerSummary summary);
}

/*
 * Callbacks: svcRoute maps five strings to a Tab, and onSvcComplete receives a ServerSummary.
 */
package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

public interface ServerListener
{
    Tab svcRoute(final String p0, final String p1, final String p2, final String p3, final String p4);
    
    void onSvcComplete(final ServerSummary summary);
}

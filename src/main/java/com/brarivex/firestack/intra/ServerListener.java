package com.brarivex.firestack.intra;

import com.brarivex.firestack.backend.ServerSummary;
import com.brarivex.firestack.backend.Tab;

public interface ServerListener
{
    /**
     * Answers with a Tab built from five strings.
     */
    Tab svcRoute(final String type, final String sid, final String pid, final String cid, final String msg);
    
    void onSvcComplete(final ServerSummary summary);
}

/*
 * Flow callbacks: preflow returns a PreMark, inflow and flow return a Mark, flowing accepts a
 * Mark, and postflow receives a FlowSummary.
 */
package com.brarivex.firestack.intra;

public interface FlowListener {
    Mark flow(int proto, int uid, String src, String dst, String realIps, String domains, String blocklists, String blrule, boolean blocked);
    void flowing(Mark mark);
    Mark inflow(int proto, int uid, String src, String dst);
    void postflow(FlowSummary summary);
    PreMark preflow(int proto, int uid, String src, String dst);
}

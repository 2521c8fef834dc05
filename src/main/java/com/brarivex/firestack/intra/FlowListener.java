package com.brarivex.firestack.intra;

/**
 * Per-connection hooks: preflow, flow and inflow return marks, and postflow receives the finished
 * FlowSummary.
 */
public interface FlowListener {
    Mark flow(int p0, int p1, String p2, String p3, String p4, String p5, String p6, String p7, boolean p8);
    void flowing(Mark p0);
    Mark inflow(int p0, int p1, String p2, String p3);
    void postflow(FlowSummary p0);
    PreMark preflow(int p0, int p1, String p2, String p3);
}

// STAND-IN, not app code: for the Go network engine (firestack) behind the FlowSummary binding.
// Test sources, active under Robolectric.
package stubs.engine;

import com.brarivex.firestack.intra.FlowSummary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** FlowSummary holds the fields the app reads (UID, Rx, Tx). */
@Implements(FlowSummary.class)
public class ShadowFlowSummary {
    private String uid;
    private long rx;
    private long tx;

    @Implementation protected String getUID() { return uid; }
    @Implementation protected void setUID(String v) { uid = v; }
    @Implementation protected long getRx() { return rx; }
    @Implementation protected void setRx(long v) { rx = v; }
    @Implementation protected long getTx() { return tx; }
    @Implementation protected void setTx(long v) { tx = v; }
}

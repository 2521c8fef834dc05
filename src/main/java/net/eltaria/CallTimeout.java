/*
 * Cancels its CallExecutor when j() runs: it cancels the current exchange's codec and passes the
 * connection's socket to t5.b_2.e.
 */
package net.eltaria;

import java.net.Socket;

public final class CallTimeout extends f6.e_2 {
    public final CallExecutor call;

    public CallTimeout(CallExecutor call) {
        this.call = call;
    }

    @Override
    public final void j() {
        CallExecutor call = this.call;
        // Once canceled, later runs return early.
        if (call.canceled) {
            return;
        }
        call.canceled = true;
        // The exchange or the connection may still be null; each is handled only when present.
        Exchange exchange = call.exchange;
        if (exchange != null) {
            exchange.codec.cancel();
        }
        Connection connection = call.connection;
        if (connection != null) {
            Socket socket = connection.socket;
            if (socket != null) {
                t5.b_2.e(socket);
            }
        }
    }
}

/*
 * Ties one exchange to its call, finder and codec, and turns I/O failures into bookkeeping on the
 * connection. finishExchange and readResponseHeaders report errors through trackFailure.
 * trackFailure marks the exchange failed, tells the finder and updates counters under the
 * connection's lock.
 */
package net.eltaria;

import java.io.IOException;

import s5.r_2;

import app.hpack.a_2;
import app.hpack.b0_2;

public final class Exchange {
    public final CallExecutor call;
    public final ExchangeFinder finder;
    public final x5.d_2 codec;
    public final Connection connection;
    public boolean failed;

    public Exchange(CallExecutor call, ExchangeFinder finder, x5.d_2 codec) {
        this.call = call;
        this.finder = finder;
        this.codec = codec;
        this.connection = codec.g();
    }

    public final IOException finishExchange(boolean responseDone, boolean requestDone, IOException e) {
        if (e != null) {
            trackFailure(e);
        }
        // messageDone takes requestDone before responseDone, the reverse of this method's
        // parameter order.
        return this.call.messageDone(this, requestDone, responseDone, e);
    }

    public final r_2 readResponseHeaders(boolean expectContinue) {
        try {
            r_2 builder = this.codec.f(expectContinue);
            if (builder != null) {
                // Links the builder back to this exchange; a null builder is returned as is.
                builder.m = this;
            }
            return builder;
        } catch (Throwable e) {
            if (e instanceof IOException) {
                trackFailure((IOException) e);
            }
            throw sneakyThrow(e);
        }
    }

    public final void trackFailure(IOException e) {
        this.failed = true;
        this.finder.trackFailure(e);
        Connection conn = this.codec.g();
        CallExecutor call = this.call;
        synchronized (conn) {
            if (e instanceof b0_2) {
                // Code 8 is tolerated once: the first only counts, and the second stops new
                // exchanges and counts a route failure.
                if (((b0_2) e).g == 8) {
                    int count = conn.refusedStreamCount + 1;
                    conn.refusedStreamCount = count;
                    if (count > 1) {
                        conn.noNewExchanges = true;
                        conn.routeFailureCount++;
                    }
                } else if (((b0_2) e).g != 9 || !call.canceled) {
                    conn.noNewExchanges = true;
                    conn.routeFailureCount++;
                }
            } else if (conn.http2Connection == null || (e instanceof a_2)) {
                conn.noNewExchanges = true;
                if (conn.successCount == 0) {
                    Connection.connectFailed(call.client, conn.route, e);
                    conn.routeFailureCount++;
                }
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

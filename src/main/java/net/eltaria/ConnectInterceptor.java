/*
 * Gets a connection and codec for the call, then publishes a new Exchange on it. a() checks the
 * call's flags under its lock and asks the ExchangeFinder for a connection. It then marks both
 * bodies open and passes the exchange on through x5.f_2.a and b. Every throwable is rethrown
 * unchanged through sneakyThrow.
 */
package net.eltaria;

import java.io.IOException;
import java.util.Objects;

import s5.p_2;
import s5.s_2;

public final class ConnectInterceptor implements s5.m_2 {
    public static final ConnectInterceptor INSTANCE = new ConnectInterceptor();

    @Override
    public final s_2 a(x5.f_2 chain) {
        try {
            CallExecutor call = chain.a;
            synchronized (call) {
                // The call must still accept exchanges and must have no request or response body
                // left open.
                if (!call.moreExchangesExpected) {
                    throw new IllegalStateException("released");
                }
                if (call.responseBodyOpen) {
                    throw new IllegalStateException("Check failed.");
                }
                if (call.requestBodyOpen) {
                    throw new IllegalStateException("Check failed.");
                }
            }
            ExchangeFinder finder = call.exchangeFinder;
            Objects.requireNonNull(finder);
            p_2 client = call.client;
            x5.d_2 codec;
            try {
                // The last argument is true whenever chain.e.c is anything other than "GET".
                codec = finder.findConnection(chain.f, chain.g, chain.h, client.l, !Objects.equals((String) chain.e.c, "GET")).newCodec(client, chain);
            } catch (ConnectFailureException e) {
                // A ConnectFailureException is recorded by its inner exception and rethrown as is;
                // other IOExceptions are recorded and then wrapped.
                finder.trackFailure(e.connectException);
                throw e;
            } catch (IOException e) {
                finder.trackFailure(e);
                throw new ConnectFailureException(e);
            }
            Exchange exchange = new Exchange(call, finder, codec);
            call.interceptorScopedExchange = exchange;
            call.exchange = exchange;
            synchronized (call) {
                call.requestBodyOpen = true;
                call.responseBodyOpen = true;
            }
            // Checked only after call.exchange is set, so a cancel that came before the exchange
            // existed, and so could not reach its codec, still stops the call here.
            if (call.canceled) {
                throw new IOException("Canceled");
            }
            return x5.f_2.a(chain, 0, exchange, null, 61).b(chain.e);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions through a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Handles a coroutine failure by cancelling with the thrown value; onException returns
 * cancelWith's boolean unchanged, using the context and continuation passed to the base class.
 */
package app.coroutine;

import context.Continuation;
import context.CoroutineContext;

import scope.AbstractHandler;

public final class ExceptionHandler extends AbstractHandler {

    public ExceptionHandler(CoroutineContext coroutineContext, Continuation continuation) {
        super(coroutineContext, continuation);
    }

    @Override
    public final boolean onException(Throwable th) {
        return cancelWith(th);
    }
}

/*
 * Continuation that keeps the value it is resumed with in L$0, then calls the owning
 * SuspendFunction again with itself as continuation and returns whatever that call returns.
 */
package app.coroutine;

import continuation.BaseContinuation;

public final class ResultContinuation extends BaseContinuation {
    public Object L$0;
    public int label;
    public final SuspendFunction this$0;

    public ResultContinuation(SuspendFunction function, BaseContinuation continuation) {
        super(continuation);
        this.this$0 = function;
    }

    @Override
    public final Object resume(Object result) {
        this.L$0 = result;
        // flag the label before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return this.this$0.invoke(null, this);
    }
}

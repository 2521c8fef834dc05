package app.ui.handlers;

import app.sweep.work.SweepUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Both kinds run the same body. The kind is kept only so that copies made by create keep it.
 */
public final class SuspendAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;

    public SuspendAction(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        switch (kind) {
            case 0:
                // The incoming result goes through throwOnFailure before the release fetch, so a
                // failure is raised instead of fetching.
                ResultKt.throwOnFailure($result);
                return SweepUtils.fetchLatestRelease();
            default:
                ResultKt.throwOnFailure($result);
                return SweepUtils.fetchLatestRelease();
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (kind) {
            case 0:
                return new SuspendAction(2, continuation, 0);
            default:
                return new SuspendAction(2, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (kind) {
            case 0:
                // Each call builds a fresh instance through create and starts it with Unit, instead
                // of reusing this one.
                return ((SuspendAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((SuspendAction) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }
}

package app.ui.handlers;

import app.AppUtils;
import app.sweep.work.SweepUtils;

/**
 * Both kinds run the same body. The kind is kept only so that copies made by g keep it.
 */
public final class SuspendAction extends t4.f_2 implements a5.p_2 {
    public final int kind;

    public SuspendAction(int arity, r4.d_2 continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object j(Object $result) {
        switch (kind) {
            case 0:
                // The incoming result goes through throwIfFailed before the release fetch, so a
                // failure is raised instead of fetching.
                AppUtils.throwIfFailed($result);
                return SweepUtils.fetchLatestRelease();
            default:
                AppUtils.throwIfFailed($result);
                return SweepUtils.fetchLatestRelease();
        }
    }

    @Override
    public final r4.d_2 g(Object obj, r4.d_2 continuation) {
        switch (kind) {
            case 0:
                return new SuspendAction(2, continuation, 0);
            default:
                return new SuspendAction(2, continuation, 1);
        }
    }

    @Override
    public final Object d(Object scope, Object continuation) {
        switch (kind) {
            case 0:
                // Each call builds a fresh instance through g and starts it with m4.i.a, instead
                // of reusing this one.
                return ((SuspendAction) g((j5.s_2) scope, (r4.d_2) continuation)).j(m4.i.a);
            default:
                return ((SuspendAction) g((j5.s_2) scope, (r4.d_2) continuation)).j(m4.i.a);
        }
    }
}

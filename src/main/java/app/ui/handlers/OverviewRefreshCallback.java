/*
 * Flow collector for the main activity. For each emitted value it refreshes the overview and,
 * while the log page is shown, reloads the activity log. It then suspends for 500 ms before emit
 * completes. The overview, and the activity page while LOG is current, must be initialised before
 * the first emission.
 */
package app.ui.handlers;

import activitylog.ActivityLogController;
import app.main.MainContext;
import app.main.Page;
import io.evlenex.sweep.ui.main.MainActivity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class OverviewRefreshCallback implements FlowCollector {
    public final MainActivity activity;

    public OverviewRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    // Refreshes the overview (and the log page while it is shown), then waits 500 ms.
    @Override
    public final Object emit(Object value, Continuation continuation) {
        ((Number) value).longValue();
        MainActivity activity = this.activity;
        MainContext mainContext = activity.overview;
        // If the overview has not been assigned yet, this throws
        // UninitializedPropertyAccessException instead of refreshing.
        if (mainContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("overview");
            throw null;
        }
        mainContext.refresh();
        if (activity.currentPage == Page.LOG) {
            ActivityLogController activityPage = activity.activityPage;
            if (activityPage == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activityPage");
                throw null;
            }
            activityPage.reload();
        }
        Object delay = DelayKt.delay(500L, continuation);
        // If delay suspended, the suspension marker is passed up so the coroutine resumes after
        // 500 ms. Otherwise Unit is returned at once.
        if (delay == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return delay;
        }
        return Unit.INSTANCE;
    }
}

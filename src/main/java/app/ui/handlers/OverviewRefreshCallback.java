package app.ui.handlers;

import io.evlenex.sweep.ui.main.MainActivity;
import overview.MainContext;

public final class OverviewRefreshCallback implements m5.e_2 {
    public final MainActivity activity;

    public OverviewRefreshCallback(MainActivity activity) {
        this.activity = activity;
    }

    // Refreshes the overview (and the log page while it is shown), then waits 500 ms.
    @Override
    public final Object b(Object obj, t4.b_2 continuationImpl) {
        ((Number) obj).longValue();
        MainActivity activity = this.activity;
        MainContext mainContext = activity.overview;
        if (mainContext == null) {
            b5.h_2.h("overview");
            throw null;
        }
        mainContext.refresh();
        // The log page is reloaded only while it is shown.
        if (activity.currentPage == Page.LOG) {
            ActivityPage activityPage = activity.activityPage;
            if (activityPage == null) {
                b5.h_2.h("activityPage");
                throw null;
            }
            activityPage.reload();
        }
        Object delay = j5.v_2.c(500L, continuationImpl);
        // While the delay is pending, the suspend marker is returned and the caller resumes later.
        if (delay == s4.a_2.COROUTINE_SUSPENDED) {
            return delay;
        }
        return m4.i.a;
    }
}

package app.ui.support;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import activitylog.ActivityLogController;
import app.filter.LogEntry;
import app.sweep.work.SweepUtils;
import app.util.DeviceInfo;
import app.util.Lifecycles;
import kotlin.jvm.functions.Function0;

/**
 * Kind 2 is a sheet's confirm button: target is the sheet's Dialog, which closes, then argument,
 * a Function0, runs. Any other kind is the log sheet's Report: target is the log page and argument
 * the LogEntry whose host is reported.
 */
public final class DeviceActionClick implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public DeviceActionClick(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                ((Dialog) this.target).dismiss();
                ((Function0) this.argument).invoke();
                return;
            default:
                ActivityLogController logPage = (ActivityLogController) this.target;
                // The report page is opened for this host, with the OS version and the filter versions.
                Lifecycles.openUrl(logPage.activity, SweepUtils.buildReportUrl(Build.VERSION.RELEASE,
                        DeviceInfo.describe(logPage.activity), ((LogEntry) this.argument).host));
        }
    }
}

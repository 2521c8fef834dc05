/*
 * Receives the device seat chosen for release and starts ConnectDialog in the activity's lifecycle
 * scope, together with the binding, dialog, completion callback, license manager and key captured
 * at construction. Each call launches its own coroutine and returns Unit at once, without waiting
 * for that work to finish.
 */
package app.license2;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.sweep.work.ReportItem;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import licensing.DeviceSeat;
import licensing.LicenseManager;

public final class DeviceReleaseHandler implements Function1 {
    public final AppCompatActivity activity;
    public final ReportItem binding;
    public final BottomSheetDialog dialog;
    public final Function0 onDone;
    public final LicenseManager repo;
    public final String key;

    public DeviceReleaseHandler(AppCompatActivity activity, ReportItem binding, BottomSheetDialog dialog, Function0 onDone, LicenseManager repo, String key) {
        this.activity = activity;
        this.binding = binding;
        this.dialog = dialog;
        this.onDone = onDone;
        this.repo = repo;
        this.key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // The argument must be a DeviceSeat; any other type fails this cast with
        // ClassCastException.
        DeviceSeat seat = (DeviceSeat) value;
        AppCompatActivity activity = this.activity;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectDialog(this.binding, activity, this.dialog, this.onDone, this.repo, this.key, seat));
        return Unit.INSTANCE;
    }
}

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

    public DeviceReleaseHandler(AppCompatActivity baseActivity, ReportItem reportItem, BottomSheetDialog bottomSheetDialog, Function0 action, LicenseManager licenseClient, String str) {
        this.activity = baseActivity;
        this.binding = reportItem;
        this.dialog = bottomSheetDialog;
        this.onDone = action;
        this.repo = licenseClient;
        this.key = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        DeviceSeat deviceInfo = (DeviceSeat) obj;
        AppCompatActivity baseActivity = this.activity;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(baseActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectDialog(this.binding, baseActivity, this.dialog, this.onDone, this.repo, this.key, deviceInfo));
        return Unit.INSTANCE;
    }
}

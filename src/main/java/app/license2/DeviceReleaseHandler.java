package app.license2;

import androidx.lifecycle.k0;

import app.license3.DeviceInfo;
import app.license3.LicenseClient;
import app.sweep.work.ReportItem;

import base.BaseActivity;
import bottomsheet.BottomSheetDialog;
import core.Unit;
import coroutines.Coroutines;
import functions.Action;
import functions.Consumer;

public final class DeviceReleaseHandler implements Consumer {
    public final BaseActivity activity;
    public final ReportItem binding;
    public final BottomSheetDialog dialog;
    public final Action onDone;
    public final LicenseClient repo;
    public final String key;

    public DeviceReleaseHandler(BaseActivity baseActivity, ReportItem reportItem, BottomSheetDialog bottomSheetDialog, Action action, LicenseClient licenseClient, String str) {
        this.activity = baseActivity;
        this.binding = reportItem;
        this.dialog = bottomSheetDialog;
        this.onDone = action;
        this.repo = licenseClient;
        this.key = str;
    }

    @Override // functions.Consumer
    public final Object invoke(Object obj) {
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        BaseActivity baseActivity = this.activity;
        Coroutines.launch$default(k0.e(baseActivity), null, new ConnectDialog(this.binding, baseActivity, this.dialog, this.onDone, this.repo, this.key, deviceInfo, null), 3);
        return Unit.INSTANCE;
    }
}

package app.license2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.AppUtils;
import app.ui.listeners.ClickDispatcher;
import app.ui.support.DeviceActionClick;

import bindings.ConfirmSheetBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import licensing.DeviceSeat;
import licensing.SeatsResult;

import io.evlenex.sweep.R;

public final class ReleaseConfirmSheet implements Function0 {
    public final AppCompatActivity activity;
    public final DeviceSeat device;
    public final String key;
    public final SeatsResult info;
    public final Function1 onRelease;

    public ReleaseConfirmSheet(AppCompatActivity baseActivity, DeviceSeat deviceInfo, String str, SeatsResult deviceList, Function1 consumer) {
        this.activity = baseActivity;
        this.device = deviceInfo;
        this.key = str;
        this.info = deviceList;
        this.onRelease = consumer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String str;
        int i = this.info.releasesLeft;
        DeferredAction deferredAction = new DeferredAction(this.onRelease, 1, this.device);
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "activity");
        String str2 = this.key;
        Intrinsics.checkNotNullParameter(str2, "key");
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        LayoutInflater from = LayoutInflater.from(context);
        int i2 = R.layout.sheet_confirm;
        View inflate = from.inflate(i2, null, false);
        int i3 = R.id.body;
        TextView textView = (TextView) AppUtils.findDescendantView(inflate, R.id.body);
        if (textView != null) {
            i3 = R.id.cancel;
            Button button = (Button) AppUtils.findDescendantView(inflate, R.id.cancel);
            if (button != null) {
                i3 = R.id.confirm;
                Button button2 = (Button) AppUtils.findDescendantView(inflate, R.id.confirm);
                if (button2 != null) {
                    i3 = R.id.title;
                    TextView textView2 = (TextView) AppUtils.findDescendantView(inflate, R.id.title);
                    if (textView2 != null) {
                        LinearLayout view = (LinearLayout) inflate;
                        ConfirmSheetBinding confirmSheetBinding = new ConfirmSheetBinding(view, textView, button, button2, textView2);
                        bottomSheetDialog.setContentView(view);
                        bottomSheetDialog.getBehavior().setState(3);
                        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
                        DeviceSeat deviceInfo = this.device;
                        if (deviceInfo.thisDevice) {
                            textView2.setText(context.getString(R.string.release_self_title));
                            textView.setText(context.getString(R.string.release_self_body, LicenseFormatKt.maskKey(str2), Integer.valueOf(i)));
                        } else {
                            String platformName = LicenseFormatKt.platformName(context, deviceInfo.platform);
                            Number number = deviceInfo.activatedAt;
                            if (number != null) {
                                long longValue = number.longValue();
                                str = LicenseFormatKt.formatDate(longValue);
                            } else {
                                str = "";
                            }
                            textView2.setText(context.getString(R.string.release_other_title, platformName, str));
                            textView.setText(context.getString(R.string.release_other_body, Integer.valueOf(i)));
                        }
                        button.setOnClickListener(new ClickDispatcher(5, bottomSheetDialog));
                        button2.setOnClickListener(new DeviceActionClick(bottomSheetDialog, 2, deferredAction));
                        bottomSheetDialog.setOnShowListener(new ConfirmShowListener(confirmSheetBinding));
                        bottomSheetDialog.show();
                        return Unit.INSTANCE;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i3)));
    }
}

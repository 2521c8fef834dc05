/*
 * Builds and shows a bottom-sheet confirmation before a device seat is released, worded one way
 * for the current device and another for other devices. Confirming runs a kind-1 DeferredAction
 * that passes the seat to onRelease. showDevices creates one of these per device row while
 * releases remain. The sheet's views are looked up one at a time, and the first missing id ends in
 * a NullPointerException that names it.
 */
package app.license2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

    public ReleaseConfirmSheet(AppCompatActivity activity, DeviceSeat device, String key, SeatsResult info, Function1 onRelease) {
        this.activity = activity;
        this.device = device;
        this.key = key;
        this.info = info;
        this.onRelease = onRelease;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String activatedDate;
        // The remaining release count goes into the body text of both variants.
        int releasesLeft = this.info.releasesLeft;
        DeferredAction deferredAction = new DeferredAction(this.onRelease, 1, this.device);
        Context context = this.activity;
        Intrinsics.checkNotNullParameter(context, "activity");
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "key");
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflated = inflater.inflate(R.layout.sheet_confirm, null, false);
        // missingId always holds the id being looked up, so the final throw names the first absent
        // view; for example, body found but cancel missing names cancel.
        int missingId = R.id.body;
        TextView body = (TextView) AppUtils.findDescendantView(inflated, R.id.body);
        if (body != null) {
            missingId = R.id.cancel;
            Button cancel = (Button) AppUtils.findDescendantView(inflated, R.id.cancel);
            if (cancel != null) {
                missingId = R.id.confirm;
                Button confirm = (Button) AppUtils.findDescendantView(inflated, R.id.confirm);
                if (confirm != null) {
                    missingId = R.id.title;
                    TextView title = (TextView) AppUtils.findDescendantView(inflated, R.id.title);
                    if (title != null) {
                        // The layout's root must be a LinearLayout, or this cast throws
                        // ClassCastException.
                        LinearLayout view = (LinearLayout) inflated;
                        ConfirmSheetBinding sheetBinding = new ConfirmSheetBinding(view, body, cancel, confirm, title);
                        dialog.setContentView(view);
                        // The sheet opens fully expanded and skips the collapsed state when
                        // dragged down.
                        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                        dialog.getBehavior().setSkipCollapsed(true);
                        DeviceSeat device = this.device;
                        if (device.thisDevice) {
                            title.setText(context.getString(R.string.release_self_title));
                            // For the current device the body shows the masked key, for example
                            // "••••1234", along with the releases left.
                            body.setText(context.getString(R.string.release_self_body, LicenseFormatKt.maskKey(key), Integer.valueOf(releasesLeft)));
                        } else {
                            String platformName = LicenseFormatKt.platformName(context, device.platform);
                            Number activatedAt = device.activatedAt;
                            if (activatedAt != null) {
                                long activatedMillis = activatedAt.longValue();
                                activatedDate = LicenseFormatKt.formatDate(activatedMillis);
                            } else {
                                // A device without an activation time gets an empty string in the
                                // title's date slot.
                                activatedDate = "";
                            }
                            title.setText(context.getString(R.string.release_other_title, platformName, activatedDate));
                            body.setText(context.getString(R.string.release_other_body, Integer.valueOf(releasesLeft)));
                        }
                        cancel.setOnClickListener(new ClickDispatcher(5, dialog));
                        // Confirm gets the dialog together with the deferred action, which
                        // forwards this sheet's device to onRelease.
                        confirm.setOnClickListener(new DeviceActionClick(dialog, 2, deferredAction));
                        // The show listener is set before show is called, so it fires on this
                        // showing.
                        dialog.setOnShowListener(new ConfirmShowListener(sheetBinding));
                        dialog.show();
                        return Unit.INSTANCE;
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(missingId)));
    }
}

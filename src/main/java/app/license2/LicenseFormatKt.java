package app.license2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.listeners.RowFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import licensing.DeviceSeat;
import licensing.SeatsResult;

import io.evlenex.sweep.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public final class LicenseFormatKt {
    public static final String formatDate(long j) {
        String format = DateFormat.getDateInstance(1).format(new Date(j));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String platformName(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        switch (str) {
            case "android": {
                String string = context.getString(R.string.platform_android);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            case "ios": {
                String string = context.getString(R.string.platform_ios);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            case "linux": {
                String string = context.getString(R.string.platform_linux);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            case "macos": {
                String string = context.getString(R.string.platform_macos);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            case "windows": {
                String string = context.getString(R.string.platform_windows);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            default:
                break;
        }
        return str;
    }

    /** The key with all but its last four characters hidden. */
    public static final String maskKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key.length() <= 4 ? key : "••••" + key.substring(key.length() - 4);
    }

    public static final void showDevices(AppCompatActivity baseActivity, LinearLayout linearLayout, SeatsResult deviceList, String str, Function1 consumer) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        Intrinsics.checkNotNullParameter(str, "key");
        linearLayout.removeAllViews();
        String string = baseActivity.getString(R.string.devices_in_use, Integer.valueOf(deviceList.seatsUsed), Integer.valueOf(deviceList.seats));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        RowFactory.inflateRow(linearLayout, string, null, 0, null, null, null, null, 508);
        final boolean z2 = deviceList.releasesLeft > 0;
        for (DeviceSeat deviceInfo : (List<DeviceSeat>) deviceList.devices) {
            String str2 = deviceInfo.platform;
            boolean z3 = deviceInfo.thisDevice;
            String platformName = platformName(baseActivity, str2);
            Number number = deviceInfo.activatedAt;
            String string2 = number != null ? baseActivity.getString(R.string.devices_activated, formatDate(number.longValue())) : null;
            TextView textView = (TextView) RowFactory.inflateRow(linearLayout, platformName, string2, 0, z3 ? baseActivity.getString(R.string.devices_this_device) : null, baseActivity.getString(R.string.devices_release), z2 ? new ReleaseConfirmSheet(baseActivity, deviceInfo, str, deviceList, consumer) : null, null, 296).value;
            if (z3) {
                int dimensionPixelSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.az_space_2);
                textView.setBackgroundResource(R.drawable.bg_chip);
                textView.setTextColor(ContextCompat.getColor(baseActivity, R.color.az_ink));
                int i3 = dimensionPixelSize / 2;
                textView.setPadding(dimensionPixelSize, i3, dimensionPixelSize, i3);
            }
        }
        if (!z2) {
            RowFactory.inflateRow(linearLayout, upgradeErrorMessageDefaults(baseActivity, "release_limit", null, deviceList.releasesResetAt, 4), null, 0, null, null, null, null, 508);
        }
        linearLayout.setVisibility(0);
    }

    public static final String upgradeErrorMessage(Context context, String str, Long l, Long l2) {
        String string;
        Intrinsics.checkNotNullParameter(context, "context");
        if (str != null) {
            switch (str) {
                case "rate_limited": {
                    long currentTimeMillis = l != null ? l.longValue() : System.currentTimeMillis() + 3600000;
                    if (currentTimeMillis - System.currentTimeMillis() < 86400000) {
                        string = DateFormat.getTimeInstance(3).format(new Date(currentTimeMillis));
                        Intrinsics.checkNotNullExpressionValue(string, "format(...)");
                    } else {
                        string = DateFormat.getDateTimeInstance(1, 3).format(new Date(currentTimeMillis));
                        Intrinsics.checkNotNullExpressionValue(string, "format(...)");
                    }
                    String string2 = context.getString(R.string.upgrade_error_rate_limited, string);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    return string2;
                }
                case "expired": {
                    String string3 = context.getString(R.string.upgrade_error_expired);
                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                    return string3;
                }
                case "invalid_key": {
                    String string4 = context.getString(R.string.upgrade_error_invalid_key);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    return string4;
                }
                case "release_limit": {
                    String string5 = context.getString(R.string.upgrade_error_release_limit, formatDate(l != null ? l.longValue() : l2 != null ? l2.longValue() : System.currentTimeMillis()));
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    return string5;
                }
                case "wrong_product": {
                    String string6 = context.getString(R.string.upgrade_error_wrong_product);
                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                    return string6;
                }
                case "revoked": {
                    String string7 = context.getString(R.string.upgrade_error_revoked);
                    Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                    return string7;
                }
                case "network": {
                    String string8 = context.getString(R.string.upgrade_error_network);
                    Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                    return string8;
                }
                default:
                    break;
            }
        }
        if (str == null) {
            str = "unknown";
        }
        String string9 = context.getString(R.string.upgrade_error_other, str);
        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
        return string9;
    }

    public static String upgradeErrorMessageDefaults(Context context, String str, Long l, Long l2, int i) {
        if ((i & 4) != 0) {
            l = null;
        }
        if ((i & 8) != 0) {
            l2 = null;
        }
        return upgradeErrorMessage(context, str, l, l2);
    }
}

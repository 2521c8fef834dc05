/*
 * Formatting helpers for the license screens: dates, platform display names, masked keys, and
 * messages for license error codes. showDevices uses them to fill a LinearLayout with a seat-count
 * header, one row per device and, when no releases remain, a release-limit notice. Each device row
 * gets a ReleaseConfirmSheet as its release action only while releasesLeft is above zero.
 */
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
    public static final String formatDate(long millis) {
        // Uses the device's default locale and time zone in LONG style, so the month is written
        // out in full.
        String format = DateFormat.getDateInstance(DateFormat.LONG).format(new Date(millis));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    public static final String platformName(Context context, String platform) {
        Intrinsics.checkNotNullParameter(context, "context");
        // platform must not be null, because a Java switch on a null String throws
        // NullPointerException.
        switch (platform) {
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
        // Unrecognized platforms come back verbatim, so "freebsd" is displayed as "freebsd".
        return platform;
    }

    /** The key with all but its last four characters hidden. */
    public static final String maskKey(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Keys of four characters or fewer are returned unmasked; "ABCD-1234" (length 9) keeps
        // substring(5) and becomes "••••1234".
        return key.length() <= 4 ? key : "••••" + key.substring(key.length() - 4);
    }

    public static final void showDevices(AppCompatActivity baseActivity, LinearLayout linearLayout, SeatsResult deviceList, String str, Function1 consumer) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        Intrinsics.checkNotNullParameter(str, "key");
        // Existing rows are cleared first, so calling this again replaces the list instead of
        // appending to it.
        linearLayout.removeAllViews();
        String string = baseActivity.getString(R.string.devices_in_use, Integer.valueOf(deviceList.seatsUsed), Integer.valueOf(deviceList.seats));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        RowFactory.inflateRow(linearLayout, string, null, 0, null, null, null, null, 508);
        // When releasesLeft is 0 or below, no row gets a release action and the limit notice is
        // added at the end.
        final boolean z2 = deviceList.releasesLeft > 0;
        for (DeviceSeat deviceInfo : (List<DeviceSeat>) deviceList.devices) {
            String str2 = deviceInfo.platform;
            boolean z3 = deviceInfo.thisDevice;
            String platformName = platformName(baseActivity, str2);
            Number number = deviceInfo.activatedAt;
            // A device with no activation time gets no subtitle.
            String string2 = number != null ? baseActivity.getString(R.string.devices_activated, formatDate(number.longValue())) : null;
            // The value returned by inflateRow is used as a TextView and restyled below for the
            // current device's row only.
            TextView textView = (TextView) RowFactory.inflateRow(linearLayout, platformName, string2, 0, z3 ? baseActivity.getString(R.string.devices_this_device) : null, baseActivity.getString(R.string.devices_release), z2 ? new ReleaseConfirmSheet(baseActivity, deviceInfo, str, deviceList, consumer) : null, null, 296).value;
            if (z3) {
                int dimensionPixelSize = baseActivity.getResources().getDimensionPixelSize(R.dimen.az_space_2);
                textView.setBackgroundResource(R.drawable.bg_chip);
                textView.setTextColor(ContextCompat.getColor(baseActivity, R.color.az_ink));
                // Vertical padding is half the horizontal, so a 16 px dimension gives padding of
                // 16, 8, 16, 8.
                int i3 = dimensionPixelSize / 2;
                textView.setPadding(dimensionPixelSize, i3, dimensionPixelSize, i3);
            }
        }
        if (!z2) {
            // Mask bit 4 clears retryAt, so the notice's date comes from releasesResetAt, or from
            // the current time if that is null.
            RowFactory.inflateRow(linearLayout, upgradeErrorMessageDefaults(baseActivity, "release_limit", null, deviceList.releasesResetAt, 4), null, 0, null, null, null, null, 508);
        }
        // 0 is View.VISIBLE; the container is shown only after every row has been added.
        linearLayout.setVisibility(0);
    }

    public static final String upgradeErrorMessage(Context context, String error, Long retryAt, Long resetAt) {
        String time;
        Intrinsics.checkNotNullParameter(context, "context");
        if (error != null) {
            switch (error) {
                case "rate_limited": {
                    // When retryAt is missing, the retry time is assumed to be one hour (3600000
                    // ms) from now.
                    long retryTime = retryAt != null ? retryAt.longValue() : System.currentTimeMillis() + 3600000;
                    // If the retry is under a day away (86400000 ms), only a short time is shown.
                    // For example, 2 hours ahead shows the time alone, while 30 hours ahead shows
                    // a long date with a short time.
                    if (retryTime - System.currentTimeMillis() < 86400000) {
                        time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(retryTime));
                        Intrinsics.checkNotNullExpressionValue(time, "format(...)");
                    } else {
                        time = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(new Date(retryTime));
                        Intrinsics.checkNotNullExpressionValue(time, "format(...)");
                    }
                    String message = context.getString(R.string.upgrade_error_rate_limited, time);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "expired": {
                    String message = context.getString(R.string.upgrade_error_expired);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "invalid_key": {
                    String message = context.getString(R.string.upgrade_error_invalid_key);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "release_limit": {
                    // The date comes from retryAt first, then resetAt, then the current time.
                    String message = context.getString(R.string.upgrade_error_release_limit, formatDate(retryAt != null ? retryAt.longValue() : resetAt != null ? resetAt.longValue() : System.currentTimeMillis()));
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "wrong_product": {
                    String message = context.getString(R.string.upgrade_error_wrong_product);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "revoked": {
                    String message = context.getString(R.string.upgrade_error_revoked);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                case "network": {
                    String message = context.getString(R.string.upgrade_error_network);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    return message;
                }
                default:
                    break;
            }
        }
        // A null error is reported as "unknown"; any other unmatched code is inserted verbatim
        // into upgrade_error_other.
        if (error == null) {
            error = "unknown";
        }
        String message = context.getString(R.string.upgrade_error_other, error);
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        return message;
    }

    /**
     * Mask bit 4 nulls retryAt and bit 8 nulls resetAt before delegating; other bits are ignored.
     */
    public static String upgradeErrorMessageDefaults(Context context, String error, Long retryAt, Long resetAt, int mask) {
        if ((mask & 4) != 0) {
            retryAt = null;
        }
        if ((mask & 8) != 0) {
            resetAt = null;
        }
        return upgradeErrorMessage(context, error, retryAt, resetAt);
    }
}

/*
 * Registers four notification channels by id, each with a localised name and a default importance.
 * ensure can be called repeatedly, because every call simply creates the same four channels again.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.evlenex.sweep.R;

/**
 * Creates the app's notification channels (API 26+). Creating a channel that exists keeps the
 * user's settings for it.
 */
public final class NotificationChannels {
    private NotificationChannels() {}

    public static void ensure(Context context) {
        // NotificationChannel and createNotificationChannel exist only from API 26, so older
        // devices return before touching them.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("vpn", context.getString(R.string.channel_vpn), NotificationManager.IMPORTANCE_LOW));
        // alerts is the only channel with high importance, which lets its notifications appear as
        // heads-up popups. vpn is low, so its notifications stay quiet.
        manager.createNotificationChannel(new NotificationChannel("alerts", context.getString(R.string.channel_alerts), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("weekly_summary", context.getString(R.string.channel_weekly), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel("errors", context.getString(R.string.channel_errors), NotificationManager.IMPORTANCE_DEFAULT));
    }
}

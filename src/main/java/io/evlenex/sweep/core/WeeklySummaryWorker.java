/*
 * Schedules itself as a unique weekly WorkManager job and, on each run, turns the statistics kept
 * in LogState into a single notification. doWork checks the opt-out flag, copies the recent
 * per-day counts while holding the LogState lock, sums them, and stops early on a zero total.
 * Otherwise it makes sure the notification channel exists, builds a notification that opens
 * MainActivity, and posts it under id 7. Every return from doWork is a success result.
 */
package io.evlenex.sweep.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.filter.LogState;

import io.evlenex.sweep.R;
import io.evlenex.sweep.ui.main.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

/**
 * Posts a weekly notification with the current week's total from LogState, unless the summary is
 * switched off or the total is zero.
 */
public final class WeeklySummaryWorker extends CoroutineWorker {
   public WeeklySummaryWorker(Context context, WorkerParameters params) {
      super(context, params);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(params, "params");
   }

   /** Runs the summary once a week; a schedule already in place is kept. */
   public static void schedule(Context context) {
      // KEEP leaves an existing "weekly_summary" job untouched, so calling schedule again does not
      // restart the seven-day period.
      WorkManager.getInstance(context).enqueueUniquePeriodicWork("weekly_summary", ExistingPeriodicWorkPolicy.KEEP,
            new PeriodicWorkRequest.Builder(WeeklySummaryWorker.class, 7, TimeUnit.DAYS).build());
   }

   @Override
   public final Object doWork(Continuation continuation) {
      Context context = this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
      // A missing "on" key counts as enabled, so the summary is sent until it is turned off.
      if (!context.getSharedPreferences("weekly_summary", 0).getBoolean("on", true)) {
         return ListenableWorker.Result.success();
      } else {
         ArrayList week;
         // The counts are read inside a block synchronized on LogState.INSTANCE, so no other code
         // holding that monitor runs during the read.
         synchronized(LogState.INSTANCE) {
            week = LogState.stats.recentCounts(LogState.epochDay(System.currentTimeMillis()));
         }

         // Sums the returned counts; for example, counts of 3, 0 and 5 give 8, which is posted,
         // while all zeros give 0 and no notification.
         long total = CollectionsKt.sumOfLong(week);
         if (total <= 0L) {
            return ListenableWorker.Result.success();
         } else {
            // Channels only exist from API 26; creating the same id again on later runs keeps any
            // settings the user changed for it.
            if (Build.VERSION.SDK_INT >= 26) {
               NotificationManager manager = context.getSystemService(NotificationManager.class);
               manager.createNotificationChannel(new NotificationChannel("weekly_summary", context.getString(R.string.channel_weekly), NotificationManager.IMPORTANCE_DEFAULT));
            }

            // FLAG_UPDATE_CURRENT lets a later run reuse request code 7 with fresh extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 7, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "weekly_summary");
            builder.setSmallIcon(R.drawable.ic_shield_check);
            // Groups digits with the default locale's separator, for example 12345 becomes 12,345
            // in an English locale.
            String formattedTotal = String.format("%,d", total);
            builder.setContentTitle(context.getString(R.string.notif_weekly_title, formattedTotal));
            builder.setContentText(context.getString(R.string.notif_weekly_text));
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);
            Notification notification = builder.build();
            Intrinsics.checkNotNullExpressionValue(notification, "build(...)");

            // A failed post is only logged and the run still succeeds, so WorkManager does not
            // retry it.
            try {
               context.getSystemService(NotificationManager.class).notify(7, notification);
            } catch (Throwable e) {
               Log.w("WeeklySummaryWorker", e);
            }

            return ListenableWorker.Result.success();
         }
      }
   }
}

package io.evlenex.sweep.core.filter;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.dns.status.FilterSync;
import app.dns.status.UpdateCheckContinuation;

import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The automatic filter-list update: runs FilterSync.updateFilters once a day while
 * "filters"/auto_update is on (the settings switch, on by default).
 */
public final class UpdateCheckWorker extends CoroutineWorker {
   public UpdateCheckWorker(Context context, WorkerParameters params) {
      super(context, params);
   }

   /**
    * Runs the update once a day, the first a day from now (the app's start already syncs); a
    * schedule already in place is kept.
    */
   public static void schedule(Context context) {
      WorkManager.getInstance(context).enqueueUniquePeriodicWork("filter_update", ExistingPeriodicWorkPolicy.KEEP,
            new PeriodicWorkRequest.Builder(UpdateCheckWorker.class, 1, TimeUnit.DAYS).setInitialDelay(1, TimeUnit.DAYS).build());
   }

   @Override
   public final Object doWork(Continuation continuation) {
      UpdateCheckContinuation state;
      if (continuation instanceof UpdateCheckContinuation && (((UpdateCheckContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
         state = (UpdateCheckContinuation) continuation;
         state.label -= Integer.MIN_VALUE;
      } else {
         state = new UpdateCheckContinuation(this, continuation);
      }
      Object result = state.result;
      switch (state.label) {
         case 0:
            ResultKt.throwOnFailure(result);
            Context context = getApplicationContext();
            // Switched off: nothing is fetched, and the work still succeeds.
            if (!context.getSharedPreferences("filters", 0).getBoolean("auto_update", true)) {
               return ListenableWorker.Result.success();
            }
            state.pendingWorker = this;
            state.label = 1;
            if (new FilterSync(context).updateFilters(state) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            break;
         case 1:
            ResultKt.throwOnFailure(result);
            break;
         default:
            throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
      }
      return ListenableWorker.Result.success();
   }
}

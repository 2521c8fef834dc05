/*
 * Carries UpdateCheckWorker.doWork across suspensions. invokeSuspend, which the coroutine
 * machinery runs on resumption, stores the resumed value, sets the top bit of label and calls
 * doWork again with this object.
 */
package app.dns.status;

import io.evlenex.sweep.core.filter.UpdateCheckWorker;

public final class UpdateCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public Object result;
    public final UpdateCheckWorker worker;
    public UpdateCheckWorker pendingWorker;
    public UpdateCheckContinuation(UpdateCheckWorker worker, kotlin.coroutines.Continuation callback) {
        super(callback);
        this.worker = worker;
    }
    @Override
    public final Object invokeSuspend(Object resumed) {
        this.result = resumed;
        this.label |= Integer.MIN_VALUE;
        return this.worker.doWork(this);
    }
}

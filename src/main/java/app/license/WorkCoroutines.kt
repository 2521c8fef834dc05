@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.license

import androidx.work.CoroutineWorker
import app.coroutines.FlowBlock
import app.model.WorkEntry
import app.tracker.ConstraintsTracker
import app.tracking.ConstraintsCollector
import app.tracking.ConstraintsFlow
import app.tracking.ConstraintsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Completes [jobFuture] with the foreground info, which is not implemented. */
fun completeForegroundInfo(jobFuture: JobFuture): suspend CoroutineScope.() -> Unit = {
    val foregroundInfo: Any? = throw IllegalStateException("Not implemented")
    jobFuture.future.set(foregroundInfo)
}

/** Runs the worker and hands its result, or its failure, to the worker's future. */
fun runWork(worker: CoroutineWorker): suspend CoroutineScope.() -> Unit = {
    val future = worker.future
    try {
        // Every Throwable, cancellation included, is caught, so the future always gets completed
        // and nothing propagates out of this block.
        val result = worker.doWork()
        // If set itself throws, the catch below reports that exception instead.
        future.set(result)
    } catch (e: Throwable) {
        // Cancellation reaches the future as an exception here; it is not rethrown to the scope.
        future.setException(e)
    }
}

/** Combines the flows of all checks that apply to [workEntry] and reports each distinct state. */
fun trackConstraints(
    tracker: ConstraintsTracker,
    workEntry: WorkEntry,
    listener: ConstraintsListener,
): suspend CoroutineScope.() -> Unit = {
    val flows = tracker.checks
        .filter { it.hasConstraint(workEntry) }
        .map { ConstraintsFlow(1, FlowBlock(it, null, 3)) }
    ConstraintsFlow(0, flows.toList().toTypedArray<Flow<Any?>>())
        .distinctUntilChanged()
        .collect(ConstraintsCollector(listener, workEntry))
}

/** Produces the values of [flow] into a buffered channel and emits them to [collector]. */
fun collectProduced(
    collector: FlowCollector<Any?>,
    flow: ConstraintsFlow,
): suspend CoroutineScope.() -> Unit = {
    val channel = Channel<Any?>(Channel.BUFFERED, BufferOverflow.SUSPEND)
    val context = newCoroutineContext(EmptyCoroutineContext)
    val producer = ProducerCoroutine(context, channel)
    producer.start(CoroutineStart.ATOMIC, producer, FlowBlock(flow, null, 10))
    collector.emitAll(producer)
}

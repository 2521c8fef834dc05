/*
 * Runs one of several suspend tasks selected by kind, and each branch casts state, input and extra
 * to the types that branch expects. Kind 2 builds a kind 1 task from its own activity and token
 * source, runs it on Dispatchers.IO to get the token, and then updates the activity's binding.
 * Kind 0 builds one flow per matching list model and passes them to a VpnRunner of kind 0. It
 * drops consecutive repeats and reports each status through a FlowCollectorAdapter. Kind 4 feeds
 * an upstream VpnRunner into a collector through a producer channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.license.sync

import app.filter.AppServices
import app.filter.AppStorage
import app.filter.LicenseRefresher
import app.lists.ExternalListsModel
import app.settings.SettingRow
import app.support.BackgroundAction
import app.ui.TokenSource
import app.ui.ViewFactory
import licensing.CurrentTimeMillis
import licensing.LicenseApi
import licensing.LicenseManager
import app.work.WorkItem
import io.evlenex.sweep.R
import io.evlenex.sweep.ui.license.LicenseActivity
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.withContext

// The kind selects the task: 0 collects list statuses for a work item, 1 reads the stored token,
// 2 updates the license screen, 3 activates a license, 4 forwards a producer channel, 5 completes a worker future.
internal class LicenseSyncTask(
    private val kind: Int,
    private val state: Any?,
    private val input: Any?,
    private val extra: Any?,
) : suspend (CoroutineScope) -> Any? {

    /**
     * A constructor argument of the wrong type is not caught when the task is built; it fails with
     * a ClassCastException at the cast in the branch that runs.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> {
                val workItem = input as WorkItem
                val settings = state as SettingRow
                val models = settings.entries as List<ExternalListsModel>
                val matching = ArrayList<ExternalListsModel>()
                // Only models whose appliesTo accepts the work item get a flow, and the flows keep
                // the order of the settings list.
                for (model in models) {
                    if (model.appliesTo(workItem)) {
                        matching.add(model)
                    }
                }
                val capacity = k4.k_2.Y(matching)
                val flows = ArrayList<Flow<*>>(capacity)
                val size = matching.size
                var index = 0
                while (index < size) {
                    val model = matching[index]
                    index++
                    val action = BackgroundAction(model, null, 1)
                    flows.add(VpnRunner(1, action))
                }
                val flowArray = flows.toList().toTypedArray()
                val combined = VpnRunner(0, flowArray)
                // Equal consecutive combined results reach the listener only once.
                val distinct: Flow<*> = combined.distinctUntilChanged()
                val listener = extra as StatusListener
                val collector = FlowCollectorAdapter(listener, workItem)
                // collect suspends until the combined flow completes or the coroutine is
                // cancelled, so this branch returns only after that.
                distinct.collect(collector)
                return Unit
            }
            1 -> {
                val token = (input as TokenSource).currentToken() as String?
                val context = extra as LicenseActivity
                // A missing token starts a license refresh, but null is still returned so kind 2
                // can show the refreshed state.
                if (token == null) {
                    val applicationContext = context.applicationContext
                    val refresher = LicenseRefresher(applicationContext)
                    refresher.refresh()
                }
                return token
            }
            2 -> {
                val activity = input as LicenseActivity
                val io = Dispatchers.IO
                val tokenSource = extra as TokenSource
                val tokenLookup = LicenseSyncTask(1, null, tokenSource, activity)
                // withContext runs the token lookup on the IO dispatcher and then resumes on the
                // caller's context, where the binding below is updated.
                val message = withContext(io, tokenLookup) as String?
                if (message == null) {
                    val applicationContext = activity.applicationContext
                    val services = AppServices.getInstance(applicationContext)
                    services.update()
                }
                val binding = activity.binding
                // The status text is made visible before either text is set (0 is View.VISIBLE).
                binding.statusText.setVisibility(0)
                if (message == null) {
                    val refreshedBinding = activity.binding
                    refreshedBinding.statusText.setText(R.string.license_refreshed)
                } else {
                    val messageBinding = activity.binding
                    val statusText = messageBinding.statusText
                    val applicationContext = activity.applicationContext
                    val preferences = applicationContext.applicationContext.getSharedPreferences("license", 0)
                    val api = LicenseApi()
                    val clock = CurrentTimeMillis.CLOCK
                    // When a token is present, the token string itself is turned into the
                    // displayed message.
                    val text = ViewFactory.createMessage(activity, message, null)
                    statusText.setText(text)
                }
                // onSyncDone runs on both paths, after the status text has been set.
                activity.onSyncDone()
                return Unit
            }
            3 -> {
                val context = input as h.i
                val applicationContext = context.applicationContext
                val preferences = applicationContext.applicationContext.getSharedPreferences("license", 0)
                val storage = AppStorage(preferences)
                val api = LicenseApi()
                // extra must be the license key string. A null result from activate starts a
                // refresh, and the null is still returned to the caller.
                val license = LicenseManager(storage, api).activate(extra as String)
                if (license == null) {
                    val refresherContext = context.applicationContext
                    val refresher = LicenseRefresher(refresherContext)
                    refresher.refresh()
                }
                return license
            }
            4 -> {
                val collector = input as FlowCollector<Any?>
                val upstream = extra as VpnRunner
                val producerBlock = BackgroundAction(upstream, null, 10)
                // A full buffer suspends the producer rather than dropping values, so the upstream
                // cannot run ahead of the collector.
                val channel = Channel<Any?>(-2, BufferOverflow.SUSPEND)
                // Runs the upstream in a producer coroutine of this scope and forwards everything it sends.
                val producerContext = scope.newCoroutineContext(EmptyCoroutineContext)
                val producer = ProducerCoroutine(producerContext, channel)
                // ATOMIC start means the producer's block begins running even if the scope is
                // cancelled before it starts. The producer itself is passed as the block's
                // receiver.
                producer.start(CoroutineStart.ATOMIC, producer, producerBlock)
                // emitAll forwards each value from the producer channel until the channel closes,
                // and the branch returns after that.
                collector.emitAll(producer)
                return Unit
            }
            else -> {
                val future = input as w1.i
                // No foreground info is available, so completing the future always fails.
                future.g.i(throw IllegalStateException("Not implemented"))
            }
        }
    }
}

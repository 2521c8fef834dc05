/*
 * Passes emitted values on in one of two modes chosen by the constructor. In mode 0 each Status
 * goes to a StatusListener along with a WorkItem. In mode 1 repeated values are dropped. The
 * target and delegate fields hold different types in each mode, and emit casts them back according
 * to kind.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.license.sync

import app.work.WorkItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL

internal class FlowCollectorAdapter : FlowCollector<Any?> {
    private val kind: Int
    private val target: Any
    private val delegate: Any

    constructor(listener: StatusListener, workItem: WorkItem) : super() {
        this.kind = 0
        this.target = listener
        this.delegate = workItem
    }

    // Forwards a value downstream only when it differs from the previously forwarded one.
    constructor(
        owner: Any?,
        previous: Ref.ObjectRef<Any?>,
        downstream: FlowCollector<Any?>,
    ) : super() {
        this.kind = 1
        this.target = previous
        this.delegate = downstream
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        if (this.kind == 0) {
            val status = value as Status
            (this.target as StatusListener).onStatus((this.delegate as WorkItem), status)
            return
        }
        val previous = this.target as Ref.ObjectRef<Any?>
        val last = previous.element
        // While the shared Ref still holds the NULL marker, the value is forwarded no matter what
        // it equals, and it then becomes the value that later ones are compared with.
        if (last === NULL || last != value) {
            previous.element = value
            (this.delegate as FlowCollector<Any?>).emit(value)
        }
        return
    }
}

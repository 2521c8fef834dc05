/*
 * Adapts two kinds of downstream handling to one FlowCollector, chosen by which constructor ran
 * and recorded in adapterMode. Mode 0 passes each value with the o_2 object to e_2.b. Mode 1 keeps
 * the last passed value in a shared Ref slot and forwards a value only when it differs.
 */
package app.coroutines

import app.coroutines.c_2
import app.coroutines.e_2
import app.sweep.work.o_2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class FlowCollectorAdapter : FlowCollector<Any?> {

    /**
     * emit treats any non-zero value as mode 1 and casts target and emitLambda to match.
     */
    val adapterMode: Int

    val target: Any
    val emitLambda: Any

    constructor(target: e_2, emitLambda: o_2) {
        this.adapterMode = 0
        this.target = target
        this.emitLambda = emitLambda
    }

    // The flow argument is not used.
    constructor(flow: m5.c_2, target: Ref.ObjectRef<Any?>, emitLambda: FlowCollector<Any?>) {
        this.adapterMode = 1
        this.target = target
        this.emitLambda = emitLambda
    }

    override suspend fun emit(value: Any?) {
        if (adapterMode != 0) {
            val slot = target as Ref.ObjectRef<Any?>
            val lastValue = slot.element
            // Passes the value on only when it differs from the last one.
            if (lastValue === n5.g_2.a || lastValue != value) {
                // The slot is set before the downstream emit, so if that emit throws, the value
                // still counts as the last one.
                slot.element = value
                (emitLambda as FlowCollector<Any?>).emit(value)
            }
            return
        }
        (target as e_2).b(emitLambda as o_2, value as c_2)
    }
}

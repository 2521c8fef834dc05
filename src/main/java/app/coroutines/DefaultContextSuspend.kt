/*
 * Emits to the collector the first array element not equal to a_2.a, or a_2.a itself when the
 * array is empty or holds only that value.
 */
package app.coroutines

import app.coroutines.a_2
import app.coroutines.c_2
import kotlinx.coroutines.flow.FlowCollector

suspend fun defaultContextSuspend(
    collectorContext: FlowCollector<c_2>,
    context: Array<c_2>
) {
    var result: c_2? = null
    val globalContext: c_2 = a_2.a
    val it = context.iterator()

    // Takes the first element that differs from the default one.
    while (it.hasNext()) {
        val element = it.next()
        // Compared with equals, not identity.
        if (element != globalContext) {
            result = element
            break
        }
    }

    val finalResult = result ?: globalContext
    collectorContext.emit(finalResult)
}

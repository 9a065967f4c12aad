/*
 * Single-method emit and collect contracts that take a continuation and return an untyped value.
 */
package streams

import coroutines.ContinuationRef

fun interface Sink {
    fun emit(value: Any?, continuation: ContinuationRef?): Any?
}

fun interface Source {
    fun collect(sink: Sink?, continuation: ContinuationRef?): Any?
}

/*
 * Passes each emit to downstream unchanged; a null downstream fails with NullPointerException.
 */
package forwarding

import coroutines.ContinuationRef
import streams.Sink

class ForwardingSink(private val downstream: Sink?, private val kind: Int) : Sink {
    override fun emit(value: Any?, continuation: ContinuationRef?): Any? = downstream!!.emit(value, continuation)
}

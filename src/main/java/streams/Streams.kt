package streams

import coroutines.ContinuationRef

interface Sink {
    fun emit(value: Any?, continuation: ContinuationRef?): Any?
}

interface Source {
    fun collect(sink: Sink?, continuation: ContinuationRef?): Any?
}

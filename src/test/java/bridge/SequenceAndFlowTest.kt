/*
 * Drives the creation sequence of a dispatcher built from a ConcurrentSequencer by resuming
 * ProceedContinuation frames at chosen labels, reading the CreationState from its StateRef target,
 * and checks flow forwarding through collect.
 */
package bridge

import atomics.StateRef
import coroutines.ContinuationRef
import java.io.IOException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streams.Sink
import streams.Source
import suspension.SuspendMarker
import values.UnitValue

@RunWith(RobolectricTestRunner::class)
class SequenceAndFlowTest {

    /**
     * A fresh frame with no completion; invokeSuspend stores the result, sets the label's sign bit
     * and calls proceed, e.g. label 1 becomes 1 or Int.MIN_VALUE, which is -2147483647.
     */
    private fun resume(dispatcher: ResultDispatcher, label: Int, result: Any?): Any? {
        val frame = ProceedContinuation(dispatcher, null)
        frame.label = label
        return frame.invokeSuspend(result)
    }

    @Test
    fun creationSequence() {
        val dispatcher = ResultDispatcher(ConcurrentSequencer())
        val state = dispatcher.target as StateRef
        // Resuming at label 1 returns UnitValue and leaves CREATING; markCreated then sets
        // CREATED, and a further resume throws NullPointerException.
        assertSame(UnitValue.INSTANCE, resume(dispatcher, 1, null))
        assertSame(CreationState.CREATING, state.value)
        dispatcher.markCreated()
        assertSame(CreationState.CREATED, state.value)
        assertThrows(NullPointerException::class.java) { resume(dispatcher, 1, null) }
    }

    @Test
    fun creationSequenceErrors() {
        val dispatcher = ResultDispatcher(ConcurrentSequencer())
        // Label 2 fails with the coroutine message, an IOException result is rethrown, and
        // markCreated before any creation throws NullPointerException.
        val e = assertThrows(IllegalStateException::class.java) { resume(dispatcher, 2, null) }
        assertEquals("call to 'resume' before 'invoke' with coroutine", e.message)
        assertThrows(IOException::class.java) { resume(dispatcher, 1, IOException()) }
        assertThrows(NullPointerException::class.java) { dispatcher.markCreated() }
    }

    @Test
    fun flowForwarding() {
        val seen = ArrayList<Any?>()
        val downstream = object : Sink {
            override fun emit(value: Any?, continuation: ContinuationRef?): Any? = seen.add(value)
        }
        val upstream = Source { sink, continuation ->
            sink!!.emit(1, continuation)
            sink.emit(2, continuation)
        }
        assertSame(UnitValue.INSTANCE, ResultDispatcher(upstream, 0).collect(downstream, null))
        assertEquals(listOf(1, 2), seen)
        // A source that returns the suspension marker makes collect return that same marker
        // instead of UnitValue.
        val suspended = Source { _, _ -> SuspendMarker.COROUTINE_SUSPENDED }
        assertSame(SuspendMarker.COROUTINE_SUSPENDED, ResultDispatcher(suspended, 0).collect(downstream, null))
    }
}

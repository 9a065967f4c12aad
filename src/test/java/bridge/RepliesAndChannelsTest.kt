/*
 * Checks replies, a deferred action, task completion, permission delivery, channel answers and
 * scope checks; answers logs success as [result] and error as [code, message], so later checks
 * index it in call order.
 */
package bridge

import camera.OperationCanceledException
import channels.EventSink
import channels.MethodResult
import fragments.Coordinator
import fragments.Fragment
import fragments.LaunchInfo
import java.io.IOException
import java.util.ArrayDeque
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import pigeon.Reply
import scanner.ScannerHandler
import stores.EntryStore
import support.Holder
import tasks.TaskHandle
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class RepliesAndChannelsTest {

    private val answers = ArrayList<List<Any?>>()
    private val result = object : MethodResult {
        override fun success(result: Any?) { answers.add(listOf(result)) }
        override fun error(code: String, message: String?, details: Any?) { answers.add(listOf(code, message)) }
    }

    /**
     * Builds a dispatcher of the given kind around a Reply that keeps the last value sent; null if
     * nothing was sent.
     */
    private fun reply(kind: Int, call: (ResultDispatcher) -> Unit): Any? {
        var got: Any? = null
        call(ResultDispatcher(Reply { got = it }, kind))
        return got
    }

    @Test
    fun messageReplies() {
        // Kind 4 widens the Int 7 to the Long 7, answers an OperationCanceledException with
        // [null], and sends other failures as name, message and null details.
        assertEquals(listOf(7L), reply(4) { it.onSuccess(7) })
        assertEquals(listOf(null), reply(4) { it.onFailure(OperationCanceledException()) })
        assertEquals(listOf("IOException", "x", null), reply(4) { it.onFailure(IOException("x")) })
        // Kind 2 drops the success value and replies with a single null.
        assertEquals(listOf(null), reply(2) { it.onSuccess("ignored") })
        assertEquals(listOf("IOException", "y", null), reply(2) { it.onFailure(IOException("y")) })
    }

    @Test
    fun deferredActionAndTaskCompletion() {
        var runs = 0
        val dispatcher = ResultDispatcher(actions.DeferredAction { runs++ }, 10)
        // Failure then success run the action once in total, not once per call.
        dispatcher.onFailure(IOException())
        dispatcher.onSuccess(null)
        assertEquals(1, runs)
        val source = TaskSource()
        // The TaskSource inside the Holder is the one whose task must succeed; the separate
        // TaskHandle given first is not checked.
        ResultDispatcher(TaskHandle(), Holder(source)).onSuccess("x")
        assertTrue(source.task.succeeded())
    }

    @Test
    fun permissionResults() {
        val coordinator = Coordinator(EntryStore())
        val delivered = ArrayList<String>()
        coordinator.store.fragments["a"] = Fragment { code, permissions, grants -> delivered.add("$code ${permissions.toList()} ${grants.toList()}") }
        coordinator.pendingLaunches.add(LaunchInfo("a", 5))
        coordinator.pendingLaunches.add(LaunchInfo("b", 6))
        val dispatcher = ResultDispatcher(coordinator, 0)
        // linkedMapOf keeps camera before audio, so fragment a gets request code 5, permissions in
        // that order and grants 0 for true and -1 for false, and its launch leaves the queue.
        dispatcher.onResult(linkedMapOf("camera" to true, "audio" to false))
        assertEquals(listOf("5 [camera, audio] [0, -1]"), delivered)
        assertEquals("b", coordinator.pendingLaunches.single().who)
        ShadowLog.clear()
        // Launch b has no registered fragment, hence the unknown Fragment b warning.
        dispatcher.onResult(mapOf("camera" to false))
        dispatcher.onResult(emptyMap<String, Boolean>())
        val warnings = ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        assertEquals("Permission request result delivered for unknown Fragment b", warnings[0])
        assertTrue(warnings[1].startsWith("No permissions were requested for "))
    }

    @Test
    fun channels() {
        val dispatcher = ResultDispatcher(result, 0)
        dispatcher.l(true)
        dispatcher.m()
        // These four results follow the first two answers: null gives [true], denied gives
        // [false], pending gives an error with that code, and "other" gives the generic error.
        for (error in listOf(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED", "MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", "other")) {
            dispatcher.onPermissionResult(error)
        }
        assertEquals(listOf(true), answers[0])
        assertEquals("permissionRequestInProgress", answers[1][0])
        assertEquals(listOf(true), answers[2])
        assertEquals(listOf(false), answers[3])
        assertEquals("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING", answers[4][0])
        assertEquals(listOf("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred."), answers[5])

        val handler = ScannerHandler()
        val sink = object : EventSink {}
        // onListen stores the sink on the handler and onCancel sets it back to null.
        ResultDispatcher(handler, 0).onListen(sink)
        assertSame(sink, handler.eventSink)
        ResultDispatcher(handler, 0).onCancel()
        assertNull(handler.eventSink)
    }

    @Test
    fun contributionsAndScopes() {
        val contributions = ResultDispatcher(23)
        // Contributions are appended in call order; a null one throws with that message.
        contributions.addContribution("a")
        contributions.addContribution("b")
        assertEquals(listOf("a", "b"), contributions.target)
        val e = assertThrows(NullPointerException::class.java) { contributions.addContribution(null) }
        assertEquals("Set contributions cannot be null", e.message)

        // ResultDispatcher(13) keeps a scope deque as target; while it is empty the current scope
        // is 0 and checkCompleted passes.
        val dispatcher = ResultDispatcher(13)
        assertEquals(0L, dispatcher.currentScope())
        dispatcher.checkCompleted()
        val scopes = dispatcher.target as ArrayDeque<Any?>
        scopes.push(3L)
        dispatcher.checkScope(3L)
        dispatcher.checkScope(5L)
        // Once a scope is open, checkCompleted throws IOException.
        assertThrows(IOException::class.java) { dispatcher.checkCompleted() }
        scopes.push(-1L)
        // With a negative scope on top, -1 or -2, checkScope(5) throws, whereas 3 on top let both
        // 3 and 5 pass.
        assertThrows(IOException::class.java) { dispatcher.checkScope(5L) }
        scopes.push(-2L)
        assertThrows(IOException::class.java) { dispatcher.checkScope(5L) }
    }
}

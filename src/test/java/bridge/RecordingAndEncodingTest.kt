/*
 * Checks ResultDispatcher with recorder, encoder, use-case config, combined future and surface
 * session targets; the encoder test queues executor tasks so asynchronous error reports arrive
 * only when the test drains them.
 */
package bridge

import camera.SurfaceSession
import concurrent.FutureCompleter
import config.MutableConfig
import encoder.EncoderImpl
import encoder.InputBuffer
import futures.CombinedFuture
import java.io.IOException
import java.util.concurrent.CompletableFuture
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recording.Recorder
import recording.Recording
import targets.TargetConfig

@RunWith(RobolectricTestRunner::class)
class RecordingAndEncodingTest {

    /**
     * Installs recording as the in-progress one, sends one success or IOException failure through
     * a kind-21 dispatcher, and returns the same recording for inspection.
     */
    private fun end(recorder: Recorder, recording: Recording?, success: Boolean): Recording? {
        recorder.inProgressRecording = recording
        val dispatcher = ResultDispatcher(recorder, 21)
        if (success) dispatcher.onSuccess(null) else dispatcher.onFailure(IOException())
        return recording
    }

    @Test
    fun recordingEnd() {
        val recorder = Recorder()
        recorder.finalizeError = 3
        // On success the recording takes the recorder's finalizeError, 3 here, and the in-progress
        // slot is cleared.
        assertEquals(3, end(recorder, Recording(), true)!!.error)
        assertNull(recorder.inProgressRecording)
        recorder.activeSource = Any()
        // A failure gives error 6 while a source is active and 8 without one, with the IOException
        // kept as cause.
        assertEquals(6, end(recorder, Recording(), false)!!.error)
        recorder.activeSource = null
        assertTrue(end(recorder, Recording(), false)!!.run { stopped && error == 8 && cause is IOException })
        val stopped = Recording()
        stopped.stopped = true
        // An already stopped recording is not finalized again and stays in progress.
        end(recorder, stopped, false)
        assertSame(stopped, recorder.inProgressRecording)
        val e = assertThrows(IllegalStateException::class.java) { end(recorder, null, false) }
        assertEquals("In-progress recording shouldn't be null", e.message)
    }

    @Test
    fun endOfStream() {
        val ran = ArrayList<Runnable>()
        // Only collects tasks, so nothing submitted runs until the test runs the list itself.
        val encoder = EncoderImpl { ran.add(it) }
        val buffer = InputBuffer()
        ResultDispatcher(encoder, 0).onSuccess(buffer)
        assertTrue(buffer.presentationTimeUs > 0 && buffer.endOfStream && buffer.terminated.get())
        val e = assertThrows(IllegalStateException::class.java) { ResultDispatcher(encoder, 0).onSuccess(buffer) }
        assertEquals("The buffer is submitted or canceled.", e.message)
        ResultDispatcher(encoder, 0).onFailure(IOException())
        assertEquals("Unable to acquire InputBuffer.", encoder.errorMessage)

        val failing = InputBuffer()
        // The termination future has already failed with "lost", yet errorMessage keeps the
        // earlier text until the queued callback runs and reports that message.
        failing.terminationFuture.completeExceptionally(IOException("lost"))
        ResultDispatcher(encoder, 0).onSuccess(failing)
        assertEquals("Unable to acquire InputBuffer.", encoder.errorMessage)
        ran.forEach { it.run() }
        assertEquals("lost", encoder.errorMessage)
    }

    @Test
    fun useCaseConfig() {
        // Without a config, the target class defaults to camera.UseCase and the target name to one
        // starting "camera.UseCase-".
        val options = ResultDispatcher(9).buildConfig().bundle.options
        assertSame(camera.UseCase::class.java, options[TargetConfig.TARGET_CLASS])
        assertTrue((options[TargetConfig.TARGET_NAME] as String).startsWith("camera.UseCase-"))
        val config = MutableConfig.create()
        config.insert(TargetConfig.TARGET_NAME, "mine")
        assertEquals("mine", ResultDispatcher(config).buildConfig().bundle.options[TargetConfig.TARGET_NAME])
        // A target class such as String is rejected in the constructor with
        // IllegalArgumentException.
        config.insert(TargetConfig.TARGET_CLASS, String::class.java)
        assertThrows(IllegalArgumentException::class.java) { ResultDispatcher(config) }
    }

    @Test
    fun completerAndSurfaceRelease() {
        val future = CombinedFuture()
        val dispatcher = ResultDispatcher(future, 0)
        val completer = FutureCompleter(CompletableFuture())
        assertEquals("ListFuture[$dispatcher]", dispatcher.attachCompleter(completer))
        assertSame(completer, future.completer)
        // Attaching again, even the same completer, fails with IllegalStateException.
        val e = assertThrows(IllegalStateException::class.java) { dispatcher.attachCompleter(completer) }
        assertEquals("The result can only set once!", e.message)

        // released backs the session's release completer, so isDone shows whether that completer
        // was set.
        val released = CompletableFuture<Any?>()
        val session = SurfaceSession(FutureCompleter(released))
        ResultDispatcher(session, 0).k()
        assertTrue(session.closed && released.isDone)
    }
}

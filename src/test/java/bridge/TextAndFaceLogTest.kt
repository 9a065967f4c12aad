/*
 * Checks key-listener wrapping, emoji enabling through a TextWidget, and event logging; the emoji
 * helper resets the shared EmojiRegistry before each case, and the logging helper idles the task
 * executor's looper so posted work runs before counting.
 */
package bridge

import android.text.method.DigitsKeyListener
import android.text.method.TextKeyListener
import android.widget.EditText
import com.google.android.gms.internal.mlkit_vision_face_bundled.*
import com.google.mlkit.common.sdkinternal.MLTaskExecutor
import emoji.EmojiSpan
import emoji.EmojiWatcher
import emoji.WrappedKeyListener
import emojicore.EmojiRegistry
import java.time.Duration
import logevents.LogEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import tasks.TaskHandle
import widgets.TextWidget

@RunWith(RobolectricTestRunner::class)
class TextAndFaceLogTest {

    @Test
    fun keyListenerWrapping() {
        val dispatcher = ResultDispatcher(0)
        // A plain TextKeyListener gets wrapped, an already wrapped one comes back as is, a
        // DigitsKeyListener is left unwrapped, and null stays null.
        val wrapped = dispatcher.wrap(TextKeyListener.getInstance())
        assertTrue(wrapped is WrappedKeyListener)
        assertSame(wrapped, dispatcher.wrap(wrapped))
        val digits = DigitsKeyListener.getInstance("0123")
        assertSame(digits, dispatcher.wrap(digits))
        assertNull(dispatcher.wrap(null))
    }

    // Returns how many spans apply(enabled) sets on a disabled watcher, and checks its callback.
    private fun spans(state: Int, enabled: Boolean): Int {
        val editText = EditText(RuntimeEnvironment.getApplication())
        // Only the two-unit code point can be spanned, since processIfReady skips single-unit
        // characters.
        editText.setText("a\uD83D\uDE00b\u263A")
        val widget = TextWidget(editText)
        val watcher = widget.second as EmojiWatcher
        watcher.enabled = false
        watcher.initCallback = Runnable {}
        val registry = EmojiRegistry.get()
        // The registry is a process-wide singleton, so its callbacks are cleared and seeded with
        // this watcher's callback on every call.
        registry.initCallbacks.clear()
        registry.initCallbacks.add(watcher.initCallback!!)
        registry.state = state
        ResultDispatcher(widget).apply(enabled)
        assertEquals(enabled, watcher.enabled)
        assertEquals(enabled, registry.initCallbacks.isEmpty())
        return editText.text.getSpans(0, 9, EmojiSpan::class.java).size
    }

    @Test
    fun emojiEnabling() {
        // Loaded and enabled gives one span; disabling gives none; enabling while still loading
        // removes the callback but spans nothing.
        assertEquals(1, spans(EmojiRegistry.LOAD_STATE_LOADED, true))
        assertEquals(0, spans(EmojiRegistry.LOAD_STATE_LOADED, false))
        assertEquals(0, spans(EmojiRegistry.LOAD_STATE_LOADING, true))
    }

    // Logs one event and returns how many uploads it queued.
    private fun log(logger: z7, type: n5_2?): Int {
        val before = logger.uploads.size
        ResultDispatcher(logger, 0).logFaceDetection(F7(2, 2, 1, 0, 0.1f, true), type, null)
        shadowOf(MLTaskExecutor.getInstance().handler.looper).idle()
        return logger.uploads.size - before
    }

    @Test
    fun faceDetectionLogging() {
        // A finished version task supplies "1.2" as the uploaded name; the unfinished one below
        // yields "UNKNOWN".
        val version = TaskHandle()
        version.finish("1.2")
        val logger = z7("face", version)
        val create = n5_2.OPTIONAL_MODULE_FACE_DETECTION_CREATE
        assertEquals(1, log(logger, create))
        val (event, type, name) = logger.uploads[0]
        val options = (event as LogEvent).builder.options!!.holder.first as V4_2
        assertEquals(listOf(R4_2.NO_CLASSIFICATIONS, T4_2.ALL_LANDMARKS, S4_2.NO_CONTOURS, U4_2.ACCURATE),
            listOf(options.classificationMode, options.landmarkMode, options.contourMode, options.performanceMode))
        assertEquals(listOf(1, create, "1.2"), listOf(event.isCreate, type, name))
        // A second create event right away is dropped, a null type is still logged, and after 31
        // seconds of clock time create is logged again.
        assertEquals(0, log(logger, create))
        assertEquals(1, log(logger, null))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
        assertEquals(1, log(logger, create))

        val unresolved = z7("face", TaskHandle())
        log(unresolved, null)
        // With a null type and no version, isCreate is 0 and the name falls back to "UNKNOWN".
        assertEquals(listOf(0, "UNKNOWN"), unresolved.uploads[0].let { listOf((it[0] as LogEvent).isCreate, it[2]) })
    }
}

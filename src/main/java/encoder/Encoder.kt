/*
 * InputBuffer holds an end-of-stream flag and a presentation time, and submit sets terminated
 * before completing the termination future, so code run on that completion finds the buffer
 * already terminated. EncoderImpl keeps only the last reported error's message, code and cause.
 */
package encoder

import android.os.SystemClock
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class InputBuffer {
    @JvmField
    val terminated = AtomicBoolean(false)

    @JvmField
    var endOfStream = false

    @JvmField
    var presentationTimeUs = 0L

    @JvmField
    val terminationFuture = CompletableFuture<Any?>()

    fun setPresentationTimeUs(timeUs: Long) {
        presentationTimeUs = timeUs
    }

    // Hands the buffer on: it is terminated, then its termination future completes.
    fun submit() {
        terminated.set(true)
        terminationFuture.complete(null)
    }
}

class EncoderClock {
    /**
     * Converts uptime milliseconds to microseconds, e.g. 1500 ms gives 1500000 us, so precision
     * stays at one millisecond.
     */
    fun uptimeUs(): Long = TimeUnit.MILLISECONDS.toMicros(SystemClock.uptimeMillis())
}

class EncoderImpl(@JvmField val executor: Executor) {
    @JvmField
    val clock = EncoderClock()

    var errorMessage: String? = null
    var errorCode = 0
    var errorCause: Throwable? = null

    fun handleEncodeError(message: String?, code: Int, cause: Throwable?) {
        errorMessage = message
        errorCode = code
        errorCause = cause
    }
}

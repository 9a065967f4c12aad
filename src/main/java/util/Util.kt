/*
 * Static helpers for debug logging, for state and null checks that throw with the caller's
 * message, and for rethrowing a Throwable outcome, plus a Runnable that hands its stored event,
 * type and version to logger.upload when run.
 */
package util

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_face_bundled.n5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.z7
import logevents.LogEvent

object DebugLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

object Checks {
    fun checkState(message: String, ok: Boolean) {
        if (!ok) {
            throw IllegalStateException(message)
        }
    }

    fun checkNotNull(message: String, value: Any?) {
        if (value == null) {
            throw NullPointerException(message)
        }
    }
}

object ResultUtils {
    fun throwOnFailure(outcome: Any?) {
        // Any other outcome, null included, returns normally.
        if (outcome is Throwable) {
            throw outcome
        }
    }
}

class LogTask(
    private val logger: z7,
    private val event: LogEvent,
    private val type: n5_2?,
    private val version: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        logger.upload(event, type, version)
    }
}

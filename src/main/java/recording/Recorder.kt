package recording

class Recording {
    @JvmField
    var stopped = false

    @JvmField
    var error = 0

    @JvmField
    var cause: Throwable? = null
}

class Recorder {
    var inProgressRecording: Recording? = null
    var activeSource: Any? = null
    var finalizeError = 0
    var finalizeCause: Throwable? = null

    // Stops the in-progress recording with the given error and cause, and clears it.
    fun finalizeRecording(error: Int, cause: Throwable?) {
        val recording = inProgressRecording ?: return
        recording.error = error
        recording.cause = cause
        recording.stopped = true
        inProgressRecording = null
    }
}

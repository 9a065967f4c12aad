/*
 * Contracts for replying with success or a coded error, and for stream listen and cancel.
 */
package channels

interface MethodResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
}

interface EventSink

interface StreamHandler {
    fun onListen(sink: EventSink?)
    fun onCancel()
}

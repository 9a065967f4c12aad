/*
 * Aliases MethodResult as ResultReply and holds a nullable event sink.
 */
package scanner

import channels.EventSink
import channels.MethodResult

typealias ResultReply = MethodResult

class ScannerHandler {
    var eventSink: EventSink? = null
}

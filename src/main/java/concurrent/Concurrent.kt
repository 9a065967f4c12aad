/*
 * FutureCompleter completes its future with a value; set returns false if the future was already
 * completed.
 */
package concurrent

import java.util.concurrent.CompletableFuture

class FutureCompleter(@JvmField val future: CompletableFuture<Any?>) {
    fun set(value: Any?): Boolean = future.complete(value)
}

interface CompleterResolver {
    fun attachCompleter(completer: FutureCompleter?): Any?
}

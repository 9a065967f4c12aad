/*
 * CompletableFuture helpers: addCallback reports the outcome to a listener, unwrapping
 * CompletionException to its cause.
 */
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.Executor

interface FutureListener {
    fun onSuccess(result: Any?)
    fun onFailure(th: Throwable?)
}

class CombinedFuture {
    var completer: concurrent.FutureCompleter? = null
}

object FutureUtils {
    // Completes as the input does; cancelling the copy leaves the input alone.
    fun nonCancellationPropagating(future: CompletableFuture<Any?>): CompletableFuture<Any?> = future.copy()

    fun addCallback(future: CompletableFuture<Any?>, listener: FutureListener, executor: Executor) {
        // whenCompleteAsync submits the block to executor even if the future is already done, so a
        // queuing executor holds the listener back until it runs its tasks.
        future.whenCompleteAsync({ value, error ->
            if (error == null) {
                listener.onSuccess(value)
            } else {
                listener.onFailure(if (error is CompletionException) error.cause else error)
            }
        }, executor)
    }
}

/*
 * Camera support types; SurfaceSession keeps its release completer, and close() only raises a
 * volatile closed flag without touching that completer.
 */
package camera

import concurrent.FutureCompleter
import config.ConfigBundle

class OperationCanceledException(message: String? = null) : RuntimeException(message)

class UseCase

class UseCaseConfig(@JvmField val bundle: ConfigBundle)

class SurfaceSession(@JvmField val releaseCompleter: FutureCompleter) {
    @Volatile
    var closed = false
        private set

    fun close() {
        closed = true
    }
}

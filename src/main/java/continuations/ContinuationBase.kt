/*
 * Base frame for a resumable step, keeping its completion, a resume label and the last result it
 * was given.
 */
package continuations

import coroutines.ContinuationRef

abstract class ContinuationBase(@JvmField val completion: ContinuationRef?) : ContinuationRef {
    @JvmField
    var label = 0

    @JvmField
    var result: Any? = null

    abstract fun invokeSuspend(result: Any?): Any?
}

package bridge

import continuations.ContinuationBase

class ConcurrentSequencer

enum class CreationState { PENDING, CREATING, CREATED }

class ProceedContinuation(private val owner: ResultDispatcher, completion: ContinuationBase?) :
    ContinuationBase(completion) {

    // Marks the frame as resumed so that proceed reuses it.
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.proceed(this)
    }
}

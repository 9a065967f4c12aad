/*
 * Wraps an initial value in a new StateRef.
 */
package refs

import atomics.StateRef

object AtomicRefs {
    fun of(value: Any?): StateRef = StateRef(value)
}

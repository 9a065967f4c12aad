/*
 * Holds one volatile value whose compareAndSet goes through a shared field updater bound to the
 * field by the name "value".
 */
package atomics

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class StateRef(@Volatile @JvmField var value: Any?) {

    fun compareAndSet(expect: Any?, update: Any?): Boolean = VALUE_UPDATER.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val VALUE_UPDATER: AtomicReferenceFieldUpdater<StateRef, Any> =
            AtomicReferenceFieldUpdater.newUpdater(StateRef::class.java, Any::class.java, "value")
    }
}

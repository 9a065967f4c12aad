/*
 * Coordinator pairs the fragment store with a queue of pending launches, each a who string and a
 * request code.
 */
package fragments

import java.util.ArrayDeque
import stores.EntryStore

class LaunchInfo(@JvmField val who: String, @JvmField val requestCode: Int)

fun interface Fragment {
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}

class Coordinator(@JvmField val store: EntryStore) {
    @JvmField
    val pendingLaunches = ArrayDeque<LaunchInfo>()
}

package fragments

import java.util.ArrayDeque
import stores.EntryStore

class LaunchInfo(@JvmField val who: String)

class Coordinator(@JvmField val store: EntryStore) {
    @JvmField
    val pendingLaunches = ArrayDeque<LaunchInfo>()
}

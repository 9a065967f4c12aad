/*
 * Maps who strings to fragments; findByWho returns null for an unregistered one.
 */
package stores

import fragments.Fragment

class EntryStore {
    @JvmField
    val fragments = HashMap<String, Fragment>()

    fun findByWho(who: String): Fragment? = fragments[who]
}

package stores

class EntryStore {
    @JvmField
    val fragments = HashMap<String, Any>()

    fun findByWho(who: String): Any? = fragments[who]
}

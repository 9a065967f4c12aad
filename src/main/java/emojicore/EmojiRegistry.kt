/*
 * One shared instance, reached through get(), holds a read-write lock, a list of init callbacks
 * and a volatile load state that starts at LOAD_STATE_LOADING.
 */
package emojicore

import java.util.concurrent.locks.ReentrantReadWriteLock

class EmojiRegistry private constructor() {
    @JvmField
    val lock = ReentrantReadWriteLock()

    @JvmField
    val initCallbacks = ArrayList<Runnable>()

    // Set by what loads the emoji data.
    @Volatile
    @JvmField
    var state = LOAD_STATE_LOADING

    fun loadState(): Int = state

    companion object {
        const val LOAD_STATE_LOADING = 0
        const val LOAD_STATE_LOADED = 1

        private val INSTANCE = EmojiRegistry()

        @JvmStatic
        fun get(): EmojiRegistry = INSTANCE
    }
}
